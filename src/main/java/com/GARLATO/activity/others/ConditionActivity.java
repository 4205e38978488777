/*
 * Shows a terms-and-conditions agreement as HTML in a WebView and lets the user accept it before
 * moving on to registration. onCreate builds the whole page in one StringBuilder, with one
 * paragraph element per section in most cases, and passes it to the WebView in a single loadData
 * call. A checkbox controls whether the accept button is enabled. Tapping accept stores 1 under
 * the key "check" in a private preferences file, starts the registration activity and finishes
 * this one. The checkbox listener reads the button field, so the button is looked up before that
 * listener is registered.
 */
package com.GARLATO.activity.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

/**
 * Screen that presents the agreement and gates the accept action behind a checkbox. It uses
 * openActivity inherited from BaseActivity, and all of its wiring happens once, inside onCreate.
 */
public class ConditionActivity extends BaseActivity {

	/**
	 * Accept button, kept as a field so the anonymous checkbox listener created later in onCreate
	 * can reach it. It stays null until onCreate looks it up, so anything that touches it must run
	 * after that lookup.
	 */
	private Button btn;
	/**
	 * Agreement checkbox. Only its change events are used. The accepted flag written to
	 * preferences comes from the button click, not from the state of this box.
	 */
	private CheckBox cbn;

	/**
	 * Builds everything in one pass: the layout, the agreement text, the WebView content and both
	 * listeners. Nothing is deferred to later lifecycle callbacks, so each time the activity is
	 * recreated, the page string is rebuilt and both listeners are registered again from scratch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework throws if an activity's onCreate does not reach the superclass
		// implementation. Calling it first also makes sure the inherited setup has run before any
		// view work here.
		super.onCreate(savedInstanceState);
		// Inflates the layout that supplies webView007, buttonAccept and checkBox100. Any
		// findViewById below returns null if it runs before this line or if the layout lacks that
		// id, and the casts and listener calls that follow would then fail.
		setContentView(R.layout.activity_condition);
		
		// The whole agreement is built in memory as one HTML string; nothing is read from
		// resources or the network. Long sentences are split across many append calls, and the
		// fragments are joined with no separator. A fragment must therefore end with the space
		// that separates it from the next word, or two words run together in the rendered text.
		StringBuilder sb = new StringBuilder();
		// There is no head element, so the page declares no styles of its own. The only styling is
		// the inline text-align on each paragraph and the bold and italic tags around section
		// numbers.
		sb.append("<html><body>");
		// Every paragraph in this page carries the same inline left alignment. No shared
		// stylesheet exists, so changing the alignment means editing each of these opening tags.
		sb.append("<p style=\"text-align:left\">");
		// &apos; is an HTML entity that the WebView renders as an apostrophe. Because the content
		// is parsed as HTML, characters with markup meaning, such as < and &, must be written as
		// entities like this one.
		sb.append("BY CHECKING IN THE BOX BELOW AND/OR USING ACME INC.&apos;S PRODUCT, ");
		sb.append("YOU AGREE TO THE FOLLOWING TERMS AND CONDITIONS, INCLUDING ANY AMENDMENTS OR UPDATES. YOU SPECIFICALLY ACKNOWLEDGE ");
		sb.append("YOU HAVE READ THE ENTIRETY OF THIS AGREEMENT AND UNDERSTAND ALL THE TERMS AND CONDITIONS OF THIS AGREEMENT, INCLUDING, ");
		// The preamble cites paragraphs 2, 3 and 4 by number. Those numbers are typed by hand, so
		// renumbering the sections below means updating this text to match.
		sb.append("BUT NOT LIMITED TO, PARAGRAPH 2, LIMITATION OF LIABILITY, PARAGRAPH 3, NO WARRANTY, AND PARAGRAPH 4, INDEMNIFICATION AND ");
		sb.append("SUBROGATION WAIVER.");
		sb.append("</p>");
		
		// This heading is an ordinary left-aligned paragraph, not a heading element, so it renders
		// at the same size as the body text.
		sb.append("<p style=\"text-align:left\">IMPORTANT TERMS AND CONDITIONS</p>");
				
		// Paragraphs 1 and 2 share one <p> element
		sb.append("<p style=\"text-align:left\">");
		// Section numbers are marked up by hand in bold and italic, followed by a period. No list
		// element numbers them, so the order of these append calls alone fixes the visible
		// numbering.
		sb.append("<b><i>1</b></i>. ");
		sb.append("Definitions. This paragraph shall define certain terms as used throughout this Agreement. agreement?");
		sb.append("shall refer to this Agreement. aroduct?shall mean AcmeNet App and the necessary hardware for the App. remises?");
		sb.append("shall refer to the location you chose to use the Product. company?and/or acme?shall refer to and include ");
		sb.append("Acme Inc., its owners, directors, officers, shareholders, partners, subcontractors, independent ");
		sb.append("contractors, employees, distributors, retailers, agents, and assigns. ou?and our?shall refer to the individual(s) ");
		sb.append("who purchase, acquire and/or use the Product, and/or execute this Agreement.<br><br>");
		// Section 2 starts here after a break pair rather than in a new paragraph. The two br tags
		// give one blank line between sections 1 and 2, standing in for the gap a separate
		// paragraph would produce.
		sb.append("<b><i>2</b></i>. LIMITATION OF LIABILITY, WAIVER, AND LIQUIDATED DAMAGES. IT IS UNDERSTOOD AND AGREED: ");
		sb.append("ACME AND ITS DIRECTORS, OFFICERS, SHAREHOLDERS, PARTNERS, ");
		sb.append("SUBCONTRACTORS, DISTRIBUTORS, RETAILERS, AGENTS AND INDEPENDENT CONTRACTORS ARE NOT INSURERS NOR IS THIS ");
		sb.append("AGREEMENT INTENDED TO BE AN INSURANCE POLICY OR A SUBSTITUTE FOR AN INSURANCE POLICY.");
		sb.append(" YOU ACKNOWLEDGE AND AGREE THAT THE PRODUCT DOES NOT OFFER GUARANTEED PROTECTION AGAINST BURGLARY, ROBBERY, THEFT, PROPERTY DAMAGE, ");
		sb.append("BODILY INJURY OR ANY OTHER TYPE OF EMERGENCY OR DAMAGE. YOU ARE SOLELY RESPONSIBLE FOR DETERMINING YOUR INSURANCE ");
		sb.append("NEEDS, AND PURCHASING ANY NECESSARY INSURANCE. YOU AGREE TO LOOK SOLELY AND EXCLUSIVELY TO YOUR INSURER TO RECOVER ALL ");
		sb.append("LOSS, DAMAGE, OR EXPENSE DUE TO LOSS AND/OR DAMAGE TO YOUR PERSONAL PROPERTY OR REAL PROPERTY ALLEGEDLY CAUSED BY THE ");
		sb.append("PRODUCT. YOU ALSO AGREE TO LOOK SOLELY AND EXCLUSIVELY TO YOUR INSURER IN RESPONSE TO ANY CLAIM FOR BODILY INJURY ");
		sb.append("AND/OR PERSONAL INJURY ALLEGEDLY CAUSED BY THE PRODUCT, INCLUDING CLAIMS MADE BY OR AGAINST YOU. YOU HEREBY RELEASE ");
		sb.append("ACME FROM ANY AND ALL LOSS, DAMAGE, AND/OR EXPENSE WHICH MAY OCCUR AS A RESULT OF YOUR USE, OR ATTEMPTED USE, OF ");
		sb.append("THE PRODUCT, INCLUDING, BUT NOT LIMITED TO, THE FAILURE OF THE PRODUCT TO PERFORM, YOUR ALLEGED FAILURE TO COMPLY ");
		sb.append("WITH ANY RELEVANT RULE, STATUTE, CODE, LAW OR ORDINANCE, AND ANY ACT OR OMISSION OF ACME.<br><br>");
		// Inside a section, a br pair before a new block produces the blank line that other
		// sections get from separate paragraph elements.
		sb.append("YOU ACKNOWLEDGE THAT IT IS IMPRACTICAL AND EXTREMELY DIFFICULT TO FIX THE ACTUAL DAMAGES, IF ANY, WHICH MAY PROXIMATELY ");
		sb.append("RESULT FROM A FAILURE OF THE PRODUCT, BECAUSE, AMONG OTHER THINGS: (A) THE AMOUNT OR VALUE OF PROPERTY ON THE PREMISES ");
		sb.append("WHICH MAY BE LOST, STOLEN, DESTROYED, DAMAGED OR OTHERWISE AFFECTED BY A FAILURE OF THE PRODUCT IS UNCERTAIN; (B) THE ");
		sb.append("AMOUNT OF POSSIBLE DAMAGES FOR BODILY INJURY OR DEATH IS UNCERTAIN; (C) WHAT PORTION, IF ANY, OF ANY LOSS AND/OR DAMAGE ");
		sb.append("WAS PROXIMATELY CAUSED BY THE FAILURE OF THE PRODUCT IS UNCERTAIN; AND, (D) THE NATURE OF THE INCIDENTS THE PRODUCT IS ");
		sb.append("MEANT TO ALERT YOU TO ARE UNPREDICTABLE.");
		// This block caps recovery at the price paid for the product. Section 20A repeats the same
		// cap, so a change to this wording belongs in both places.
		sb.append("<br><br>YOU UNDERSTAND AND AGREE THAT YOUR RECOVERY OF DAMAGES AGAINST ACME FOR ANY FAILURE OF THE PRODUCT, OR ANY ");
		sb.append("ACT OR OMISSION OF ACME, IS LIMITED TO THE AMOUNT YOU PAID FOR THE PRODUCT. IN NO EVENT WILL ACME BE LIABLE TO ");
		sb.append("YOU FOR ANY LOST PROFITS, LOST SAVINGS OR INCIDENTAL, INDIRECT, SPECIAL OR CONSEQUENTIAL DAMAGES, ARISING OUT OF YOUR ");
		sb.append("USE OR INABILITY TO USE THE PRODUCT OR THE BREACH OF THIS AGREEMENT, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH ");
		sb.append("DAMAGES. THE LIMITATION OF LIABILITY TO THE PRICE YOU PAID FOR THE PRODUCT ESTABLISHES ACME EXCLUSIVE LIAIBLITY TO ");
		sb.append("YOU, AND APPLIES WHERE ACME IS ALLEGED TO BE, OR IS FOUND LIABLE FOR, ANY PERSONAL INJURY, DEATH, PROPERTY LOSS, ");
		sb.append("OR DAMAGE, INCLUDING, WITHOUT LIMITATION, ANY GENERAL, DIRECT, INDIRECT, SPECIAL, INCIDENTAL, EXEMPLARY, ");
		sb.append("STATUTORY OR CONSEQUENTIAL DAMAGE, RESULTING FROM ANY ALLEGED FAILURE OF THE PRODUCT. THIS ");
		sb.append("LIMITATION OF LIABILITY SHALL APPLY IRRESPECTIVE OF CAUSE AND REGARDLESS OF WHETHER SUCH ");
		sb.append("LAWSUIT OR OTHER CLAIM IS BASED UPON ACTIVE OR PASSIVE NEGLIGENCE, BREACH OF EXPRESS OR ");
		sb.append("IMPLIED CONTRACT OR WARRANTY, CONTRIBUTION, INDEMNIFICATION, STRICT OR PRODUCT LIABILITY, FAILURE ");
		sb.append("TO COMPLY WITH ANY APPLICABLE LAW, OR ANY OTHER FAULT OR FAILURE OF ACME, OR THE PRODUCT. ");
		sb.append("YOU ACKNOWLEDGE AND AGREE THAT YOU HAD THE OPPORTUNITY TO MODIFY THIS LIMITATION OF LIABILITY BY ");
		sb.append("CONTACTING ACME AND NEGOTIATING FOR ACME\ufffdS ASSUMPTION OF GREATER LIABILITY.");
		// Closes the paragraph shared by sections 1 and 2. From here on, each section opens and
		// closes its own paragraph, except sections 20 and 21.
		sb.append("</p>");
		
		// Section 3 spans three blocks separated by break pairs inside one paragraph. The one-year
		// period stated here is display text only; no code in this file checks dates.
		sb.append("<p style=\"text-align:left\">");
		sb.append("<b><i>3</b></i>. LIMITED WARRANTY. ACME WARRANTS THE PRODUCT AGAINST DEFECTS IN MATERIALS AND WORKMANSHIP WHEN USED ");
		sb.append("AS INSTRUCTED BY ACME USER MANUAL FOR A PERIOD OF ONE (1) YEAR FROM YOUR DATE OF PURCHASE. ");
		sb.append("THIS WARRANTY IS NULL AND VOID IF PHYSICAL DAMAGE OCCURS TO THE PRODUCT IN ANY WAY, INCLUDING ");
		sb.append("BUT NOT LIMITED TO: REMOVAL OR REPLACEMENT OF ELECTRONIC COMPONENTS, INCORRECT BATTERY USAGE, ");
		sb.append("REMOVAL OF DEVICE SHELL OR CASING, ACCESSING THE INTERIOR OF THE PRODUCT WITH THE EXCEPTION OF ");
		sb.append("BATTERY REPLACEMENT IN COMPLIANCE WITH THE OWNER MANUAL, AND/OR ANY ATTEMPT TO CIRCUMVENT OR ");
		sb.append("ALTER THE PRODUCT PRESCRIBED OPERATION.");
		// Second block of section 3, set apart from the warranty grant by a br pair.
		sb.append("<br><br>TO THE EXTENT PERMITTED BY LOCAL LAW, THIS WARRANTY AND THE REMEDIES SET FORTH ARE ");
		sb.append("EXCLUSIVE AND IN LIEU OF ALL OTHER WARRANTIES, REMEDIES AND CONDITIONS, WHETHER ORAL, WRITTEN, ");
		sb.append("STATUTORY, EXPRESS OR IMPLIED. ACME DISCLAIMS ALL STATUTORY AND IMPLIED WARRANTIES, INCLUDING ");
		sb.append("WITHOUT LIMITATION, WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE AND ");
		sb.append("WARRANTIES AGAINST HIDDEN OR LATENT DEFECTS, TO THE EXTENT PERMITTED BY LAW. TO THE EXTENT SUCH ");
		sb.append("WARRANTIES CANNOT BE DISCLAIMED, ACME LIMITS THE DURATION AND REMEDIES OF SUCH WARRANTIES TO ");
		sb.append("THE DURATION OF THIS EXPRESS WARRANTY AND, AT ACME'S OPTION, THE REPAIR OR REPLACEMENT ");
		sb.append("SERVICES DESCRIBED BELOW.");
		// Third block, which lists exclusions numbered (1) to (6) inline. These numbers are part
		// of the text and are independent of the section numbers.
		sb.append("<br><br>ACME'S LIMITED WARRANTY COVERS ONLY THOSE DEFECTS ARISING FROM NORMAL USE OF THE ");
		sb.append("PRODUCT AND DOES NOT COVER ANY OTHER PROBLEMS, INCLUDING THOSE ARISING FROM: (1) IMPROPER ");
		sb.append("MAINTENANCE; (2) SOFTWARE, MEDIA, PARTS OR SUPPLIES NOT PROVIDED OR SUPPORTED BY ACME; (3) ");
		sb.append("OPERATION OUTSIDE THE PRODUCT SPECIFICATIONS; (4) ABUSE OF THE PRODUCT; (5) NORMAL WEAR AND ");
		sb.append("TEAR; OR, (6) UNAUTHORIZED MODIFICATION, ALTERATION, OR MISUSE.");
		sb.append("</p>");
		
		// Section 4 is one continuous block with no internal breaks. The preamble and sections 6,
		// 13 and 20 all cite it by number.
		sb.append("<p style=\"text-align:left\">");
		sb.append("<b><i>4</b></i>. INDEMNIFICATION AND SUBROGATION WAIVER. IN THE EVENT THAT ANY LAWSUIT OR OTHER ");
		sb.append("CLAIM IS FILED OR MADE BY ANY THIRD PARTY AGAINST ACME WHICH IS BASED ON OR ARISES OUT ");
		sb.append("OF THE PRODUCT, INCLUDING, BUT NOT LIMITED TO CLAIMS AND LAWSUITS ALLEGING THE PRODUCT ");
		sb.append("FAILED TO PERFORM IN ANY RESPECT WHATSOEVER, YOU AGREE TO BE SOLELY RESPONSIBLE FOR AND ");
		sb.append("SHALL INDEMNIFY, SAVE, DEFEND, AND HOLD ACME HARMLESS FROM AND AGAINST ALL SUCH CLAIMS ");
		sb.append("INCLUDING PAYMENT OF ALL ACME DAMAGES, EXPENSES, COSTS, AND ATTORNEYS?FEES INCURRED IN ");
		sb.append("RESPONSE TO THE CLAIM OR LAWSUIT. THESE OBLIGATIONS APPLY IRRESPECTIVE OF CAUSE AND ");
		sb.append("REGARDLESS OF WHETHER SUCH LAWSUIT OR OTHER CLAIM IS BASED UPON ACTIVE OR PASSIVE ");
		sb.append("NEGLIGENCE, BREACH OF EXPRESS OR IMPLIED CONTRACT OR WARRANTY, CONTRIBUTION, ");
		sb.append("INDEMNIFICATION, STRICT OR PRODUCT LIABILITY, FAILURE TO COMPLY WITH ANY APPLICABLE LAW, ");
		sb.append("OR ANY OTHER FAULT OR FAILURE OF ACME, OTHERS OR THE PRODUCT. YOU AGREE TO ");
		sb.append("INDEMNIFY, SAVE, DEFEND, AND HOLD ACME HARMLESS FROM ALL CLAIMS AND/OR LAWSUITS FOR ");
		sb.append("SUBROGATION WHICH MAY BE BROUGHT AGAINST ACME BY ANY INSURER OR INSURANCE COMPANY ");
		sb.append("OR ITS AGENTS OR ASSIGNS INCLUDING THE PAYMENT OF ALL ACME DAMAGES, EXPENSES, COSTS, ");
		sb.append("AND ATTORNEYS?FEES. YOU HEREBY WAIVE ALL CLAIMS FOR RECOVERY AGAINST ACME FOR ANY ");
		sb.append("LOSS OR DAMAGE TO ANY PROPERTY OR LOSS INSURED UNDER VALID OR COLLECTIBLE INSURANCE ");
		sb.append("POLICIES. THIS WAIVER OF SUBROGATION RIGHT SHALL EXTEND TO ALL FORMS OF SUBROGATION, ");
		sb.append("INCLUDING, BUT NOT LIMITED TO, EQUITABLE AND CONVENTIONAL SUBROGATION, AND SHALL BE ");
		sb.append("BINDING ON ANY AND ALL ASSIGNEES OR SUBROGEES OF YOUR RIGHTS. IN NO EVENT MAY YOU ");
		sb.append("ENTER INTO ANY SETTLEMENT OR LIKE AGREEMENT WITH A THIRD PARTY THAT AFFECTS ACME ");
		sb.append("RIGHTS OR BINDS ACME IN ANY WAY, WITHOUT ACME PRIOR WRITTEN CONSENT.");
		sb.append("</p>");
		
		// Section 5 switches from upper case to sentence case. The case is part of the literal
		// text; nothing here transforms it.
		sb.append("<p style=\"text-align:left\">");
		sb.append("<b><i>5</b></i>. Installation and Use. You acknowledge and agree that the Product is a do-it-yourself product, and You are ");
		sb.append("solely responsible for decisions related to the installation and use of the Product, including, but not limited to, the proper ");
		sb.append("installation of the product, selection of the location for the Product, confirmation that the Product is properly installed, testing ");
		sb.append("the Product, ensuring that the Product is working, and compliance with all relevant rules, laws, statutes, codes, ");
		sb.append("regulations, and/or ordinances. You acknowledge and agree that the Product does not provide traditional monitoring ");
		sb.append("services and You are solely responsible for responding to any Phone Alerts, including contacting the appropriate authorities. ");
		sb.append("You acknowledge and agree that You are not relying on Acme to install, repair, maintain, or monitor the Product, and agree ");
		sb.append("and acknowledge that Acme cannot, and does not, ensure that the Product is installed or used correctly. It is solely ");
		sb.append("Your obligation to advise Acme if there is an issue with the Product, and You, without limiting other releases in this ");
		sb.append("Agreement, hereby release Acme from any damages, losses or expenses resulting from or as a consequence of issues ");
		sb.append("related to the installation or use of the Product.");
		sb.append("</p>");
		
		// Section 6 cites Sections 2 and 4 by number, another cross reference kept by hand.
		sb.append("<p style=\"text-align:left\">");
		sb.append("<b><i>6</b></i>. Additional Customer Duties, Responsibilities and Warranties. (A) Without in any way ");
		sb.append("limiting the terms of Section 2, You acknowledge and agree that: (1) it is Your sole ");
		sb.append("responsibility to comply with all rules, laws, statutes, codes, regulations, and/or ordinances, ");
		sb.append("local, state, and federal, relevant to the use of the Product, including, but not limited to, ");
		sb.append("those related to privacy rights, eavesdropping, surveillance, and obligations of alarm users; ");
		sb.append("(2) the Product is for Your own use and not for the benefit of any other party; and, (3) it is ");
		sb.append("your responsibility to generate as comprehensive password as possible to avoid being hijacked, ");
		sb.append("and protect the password required to access Your account and the associated apps. (B) You ");
		sb.append("acknowledge and agree that pursuant to Sections 2 and 4 of this agreement, You agree to ");
		sb.append("waive any and all claims against Acme, and agree to fully defend and indemnify Acme, in ");
		sb.append("response to any claim, demand and/or lawsuit arising out of (1) loss caused by unauthorized ");
		sb.append("access to Your account, including, but not limited to the misplacement of Your password, ");
		sb.append("loss of Your Password, or hijacking of Your password by unauthorized persons; and, (2) ");
		sb.append("Your failure to comply with any rules, laws, statutes, codes, regulations, and/or ordinances, local, state, or ");
		sb.append("federal, relevant to the use of the Product, including, but not limited to, those related to ");
		sb.append("privacy rights, eavesdropping, surveillance, and obligations of alarm users");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 7 cites Sections 2, 3, 4, 18 and 20. Inserting or removing a section above any
		// of these means editing these numbers as well.
		sb.append("<b><i>7</b></i>. Additional Equipment. If, at any time after the date hereof, You purchase additional Product, all sales are ");
		sb.append("subject to the terms of this Agreement, including, but not limited to Sections 2, 3, 4 and 18. Any added features, ");
		sb.append("hardware, or software to the Product, either purchased by You or obtained through software updates, are subject to all terms and ");
		sb.append("conditions to this Agreement, including, but not limited to Sections 2, 3, 4, and 20.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 8 is a single sentence in its own paragraph.
		sb.append("<b><i>8</b></i>. Modification to Product and Services. The Company reserves the right to modify, suspend, or ");
		sb.append("discontinue the Product and all related services for any reason, with or without notice.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 9 lists lettered items a through h, each ending in a br pair. The letters are
		// typed into the text, so adding an item means relettering the ones after it by hand.
		sb.append("<b><i>9</b></i>. Apple App Store. This Agreement applies to your use of all services, including the iPhone and iPad applications ");
		sb.append("supplied by the Apple, Inc. (apple? App Store, which are subject to the following additional terms:<br><br>");
		sb.append("a.The Terms & Conditions contained in this Agreement are binding on you and Acme only, and not on Apple;<br><br>");
		sb.append("b.The Product is licensed to you on a limited, non-exclusive, non-transferrable, non-sublicensable basis, solely for your ");
		sb.append("private, personal, non-commercial use;<br><br>");
		sb.append("c.You will use the Product only on an Apple device that you own or control;<br><br>");
		sb.append("d.You acknowledge and agree that Apple has no obligation whatsoever with respect to your use of the Product;<br><br>");
		sb.append("e.You acknowledge and agree that Acme, and not Apple, is responsible for any claims and you or any third party may have ");
		sb.append("in relation to the Product;<br><br>");
		sb.append("f.You represent and warrant that you are not located in a country that is subject to a U.S. Government embargo, or that has ");
		sb.append("been designated by the U.S. Government as a errorist supporting?country, and that you are not listed on any ");
		sb.append("U.S. Government list of prohibited or restricted parties;<br><br>");
		sb.append("g.You acknowledge and agree that, in your use of the Product, you shall comply with any applicable third party terms ");
		sb.append("of agreement which may affect or be affected by such use; and<br><br>");
		sb.append("h.You acknowledge and agree that Apple and its subsidiaries are third party beneficiaries of this Agreement, and that upon ");
		sb.append("your acceptance of this Agreement, Apple and its subsidiaries will have the right, and will be deemed to have accepted ");
		sb.append("the right, to enforce this Agreement against you in the capacity of being third party beneficiaries. ");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 10 letters its causes (a) through (f) inline in one paragraph rather than on
		// separate lines.
		sb.append("<b><i>10</b></i>. Limitations of Product. You acknowledge and agree that all alarm ");
		sb.append("systems, including the Product, are subject to compromise or failure for reasons outside the ");
		sb.append("control of the manufacturer, retailers and distributors, including, but not limited to: (a) ");
		sb.append("Your misuse of the Product; (b) the ability of an intruder to gain access through an unprotected ");
		sb.append("opening; (c) an intruder technical sophistication enabling the intruder to bypass a ");
		sb.append("sensor or the entire system; (d) signals sent by the Product may be blocked or reflected ");
		sb.append("before being received; (e) a motion sensor ability to detect an intrusion is limited to the ");
		sb.append("designed ranges and unobstructed areas, and can be interfered with by other IR ");
		sb.append("(infrared) signals; and, (f) the Product, like any electrical system, is subject to ");
		sb.append("component failures.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 11 uses inline items lettered (a) to (e) and then (i) to (ii), with no line
		// breaks between them, so they render as one long paragraph.
		sb.append("<b><i>11</b></i>. Transmission of Data. You understand and acknowledge the following: (a) the Product may ");
		sb.append("transmit data to You through use of one or more forms of communication equipment or ");
		sb.append("services, including, without limitation, a telephone network or some form of wireless ");
		sb.append("communications (e.g., cellular or another form of radio transmission); (b) some or all of ");
		sb.append("these communications equipment or services may access or incorporate the Internet, ");
		sb.append("electric company lines, a local area network or some other form of computer network to ");
		sb.append("transmit or retrieve data; (c) for data transmitted by a telephone network, there are ");
		sb.append("various types of telephone line service including, without limitation, a Company-owned ");
		sb.append("or operated network facility, direct wire, derived channel, multiplex, DSL, T-1, ISDN and ");
		sb.append("various other forms of service; (d) for data transmitted by a wireless communications ");
		sb.append("service or equipment, such services and equipment are problematic by their nature and ");
		sb.append("can be affected or delayed by interference, atmospheric conditions, static, transmission ");
		sb.append("system operation, etc.; and (e) for data transmitted or received via electric company ");
		sb.append("power lines, the telephone company, the Internet or by any form of computer network, ");
		sb.append("the Product ability to transmit or receive data will be dependant upon the electric ");
		sb.append("company, Internet, Internet providers or computer network. Accordingly, You ");
		sb.append("understand, acknowledge and agree that the Product is not infallible and the ");
		sb.append("transmission and receipt of data from the Product, regardless of the type of transmission ");
		sb.append("used, may be interrupted, circumvented, or otherwise compromised, and, because ");
		sb.append("ensuring proper transmission is outside of Acme\ufffds control, You are solely responsible ");
		sb.append("for ensuring proper transmission. You understand and acknowledge as follows: (i) ");
		sb.append("the Product is not supervised or monitored by anyone besides You; and, (ii) if the ");
		sb.append("Product is incompatible, inoperative, or interrupted by any natural or human cause ");
		sb.append("including, without limitation, any sort of interference, or the loss of a telephone line or ");
		sb.append("dial tone (either because the line is cut, left off the hook, or otherwise), only You are ");
		sb.append("responsible for ensuring the Product is working correctly; Acme will not have any ");
		sb.append("knowledge of a malfunction or misuse of the Product.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 12 states a cure period of twenty business days. Like every figure in the
		// agreement, it is display text only.
		sb.append("<b><i>12</b></i>. Acme Default. In the event of any breach of this Agreement by Acme, You agree to provide written ");
		sb.append("notice to Acme specifically identifying the nature of the breach and the provisions of this Agreement affected thereby, ");
		sb.append("and to permit Acme to cure the breach within twenty (20) business days after receipt of the written notice. If the ");
		sb.append("breach cannot be reasonably cured within said period, Acme will promptly commence to cure and diligently proceed until ");
		sb.append("cured. If Acme cures any said breach as provided herein, this Agreement shall continue uninterrupted and Acme shall ");
		sb.append("not be liable to YOU for any said breach.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 13 cites sections 2 and 4 by number.
		sb.append("<b><i>13</b></i>. Consent to Record, Disclose And Use Contents of Communications. You, as the ");
		sb.append("owner and/or user of the Product, agree and acknowledge that it is solely Your ");
		sb.append("responsibility and obligation to obtain any consent required by the jurisdiction in which ");
		sb.append("You use the Product to record, retrieve, review, copy, disburse, disclose or use the ");
		sb.append("contents of all any transmission, communication, or recording, video or photograph, ");
		sb.append("obtained by the Product, and, without limiting the provisions of sections 2 and 4, agree to ");
		sb.append("fully and completely defend and indemnify Acme for any claim arising out of Your ");
		sb.append("alleged improper use of the Product and/or Your failure to comply with Your legal ");
		sb.append("obligations as user of the Product.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 14 names Sections 2, 3, 4 and 18 as the limiting sections, so those numbers must
		// stay in step with the headings.
		sb.append("<b><i>14</b></i>. Exclusions and Limitations. Nothing in this agreement is intended to exclude or limit any condition, warranty, ");
		sb.append("right or liability which may not be lawfully excluded or limited. Certain jurisdictions do not allow the exclusions of certain ");
		sb.append("warranties or conditions or the limitation or exclusion of liability for loss or damage caused by gross negligence, breach of ");
		sb.append("contract, intentional acts, breach of implied terms, or incidental or consequential damages. Accordingly, only the limitations ");
		sb.append("in Sections 2, 3, 4 and 18 of this Agreement which are lawful in the jurisdiction in which the use of the Product gives rise to ");
		sb.append("the alleged damage or loss will apply to You and our liability will be limited to the maximum extent permitted by law.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Sections 15 through 19 are short, each in a single paragraph of its own.
		sb.append("<b><i>15</b></i>. Entire Agreement. The Terms of this Agreement (including any policies, guidelines or amendments that may ");
		sb.append("be presented to You from time to time such as Policies and Legal Notices) constitute the entire agreement between You and ");
		sb.append("Acme and govern Your use of the Product, superseding any prior agreements between You and Acme for the use of Product.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 16 names the governing law and forum. Section 21 further down repeats the
		// governing law, so a change must be made in both places.
		sb.append("<b><i>16</b></i>. Choice of Law and Forum. For purposes of any suit, action or other legal proceeding arising out of or from, ");
		sb.append("in connection with or relating to this Agreement and/or the Product, You and Acme irrevocably consent and submit to the ");
		sb.append("exclusive jurisdiction and venue of any provincial or federal court sitting within Ontario, Canada. The laws of Ontario and ");
		sb.append("Canada, excluding its conflicts of law rules, govern this Agreement and Your use of the Product. You and Acme waive any ");
		sb.append("objection that either may have to jurisdiction or venue of any such suit, action or other legal proceeding.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 17 contains a severability clause, and section 21 contains another. Both are
		// plain text and are kept consistent only by hand.
		sb.append("<b><i>17</b></i>. Waiver and Severability of Terms. The failure of Acme to exercise or enforce any right ");
		sb.append("or provision of this Agreement shall not constitute a waiver of such right or provision. If any ");
		sb.append("provision of the Agreement is found by a court of competent jurisdiction to be invalid, ");
		sb.append("the parties nevertheless agree that the court should endeavor to give effect to the ");
		sb.append("parties?intentions as reflected in the specific provision at issue, and the other ");
		sb.append("provisions of the Agreement remain in full force and effect.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 18 is cited by number from sections 7 and 14.
		sb.append("<b><i>18</b></i>. Statute of Limitations. You agree that regardless of any statute or law to the contrary, ");
		sb.append("all claims, actions, requests, or proceedings against Acme must be commenced in court ");
		sb.append("within one (1) year from the date of the event that resulted in the injury, death, property ");
		sb.append("loss, or damage.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		sb.append("<b><i>19</b></i>. No Third Party Beneficiaries. You agree that, except as otherwise expressly provided in this ");
		sb.append("Agreement, there shall be, and are, no third party beneficiaries to this Agreement.");
		sb.append("</p>");
		
		sb.append("<p style=\"text-align:left\">");
		// Section 20 opens with its heading and then subsections A, B and C, separated by break
		// pairs inside one paragraph.
		sb.append("<b><i>20</b></i>. SDK and API Terms and Conditions.<br><br>A. LIMITATION OF LIABILITY, WAIVER AND LIQUIDATED DAMAGES. SECTION 2 ");
		sb.append("OF THIS AGREEMENT, LIMITATION OF LIAIBLITY, WAIVER AND LIQUIDATED DAMAGES, APPLIES FULLY AND EQUALLY TO PRECLUDE CLAIMS ");
		sb.append("AGAINST ACME ARISING OUT OF OR RELATED YOUR USE OR INABILITY TO USE ACME\ufffdS SOFTWARE DEVELOPMENT ");
		sb.append("KIT (SDK? AND/OR THE APPLICATION PROGRAMMING INTERFACE (API?, OR YOUR DEVELOPMENT EFFORTS, HOWEVER CAUSED, WHETHER ");
		sb.append("UNDER A THEORY OF CONTRACT, WARRANTY, TORT (INCLUDING NEGLIGENCE), PRODUCTS LIABILITY, OR OTHERWISE, EVEN IF ACME ");
		sb.append("HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. IN NO EVENT SHALL ACME TOTAL LIABILITY TO YOU UNDER ");
		sb.append("THIS AGREEMENT FOR ALL DAMAGES EXCEED THE AMOUNT YOU PAID FOR THE PRODUCT. ");
		sb.append("YOU ACKNOWLEDGE AND AGREE THAT YOU HAD THE OPPORTUNITY TO MODIFY THIS LIMITATION OF LIABILITY BY ");
		sb.append("CONTACTING ACME AND NEGOTIATING FOR ACME ASSUMPTION OF GREATER LIABILITY.");
		// Subsection B begins after a br pair within the same paragraph as A.
		sb.append("<br><br>B. NO WARRANTY. THE SDK AND API MAY CONTAIN INACCURACIES OR ERRORS THAT COULD CAUSE FAILURES OR LOSS OF ");
		sb.append("DATA AND THEY MAY BE INCOMPLETE. IN NO EVENT WILL ACME BE LIABLE FOR THE REMOVAL OF OR DISABLING OF ACCESS TO ITS ");
		sb.append("APP(S). ACME MAY ALSO IMPOSE LIMITS ON THE USE OF OR ACCESS TO ITS SDK AND/OR API, WITHOUT NOTICE OR LIABILITY. ");
		sb.append("YOU EXPRESSLY ACKNOWLEDGE AND AGREE THAT USE OF THE SDK AND API AND RELATED SERVICES IS AT YOUR SOLE RISK ");
		sb.append("AND THAT THE ENTIRE RISK AS TO SATISFACTORY QUALITY, PERFORMANCE, ACCURACY AND EFFORT ");
		sb.append("IS WITH YOU. THE SDK AND API SERVICES ARE PROVIDED \ufffdAS IS?AND \ufffdAS AVAILABLE,?WITH ALL FAULTS AND ");
		sb.append("WITHOUT WARRANTY OF ANY KIND, AND ACME HEREBY DISCLAIMS ALL ");
		sb.append("WARRANTIES AND CONDITIONS WITH RESPECT TO THE SDK AND API SERVICES, EITHER EXPRESS, IMPLIED OR ");
		sb.append("STATUTORY, INCLUDING WITHOUT LIMITATION THE IMPLIED WARRANTIES AND CONDITIONS OF MERCHANTABILITY, ");
		sb.append("SATISFACTORY QUALITY, FITNESS FOR A PARTICULAR PURPOSE, ACCURACY, TIMELINESS, AND NON-INFRINGEMENT OF THIRD PARTY ");
		sb.append("RIGHTS. ACME DOES NOT WARRANT AGAINST INTERFERENCE WITH YOUR ENJOYMENT OF THE SDK AND/OR API, THAT THE SDK AND ");
		sb.append("API WILL MEET YOUR REQUIREMENTS, THAT THE OPERATION OF THE SDK AND/OR API WILL BE UNINTERRUPTED OR ERROR-FREE, ");
		sb.append("THAT DEFECTS IN THE SDK AND/OR API WILL BE CORRECTED, OR THAT THE SDK AND/OR API WILL BE COMPATIBLE WITH FUTURE ACME ");
		sb.append("PRODUCTS OR SOFTWARE. SHOULD THE SDK AND/OR API PROVE DEFECTIVE, YOU ASSUME THE ENTIRE COST OF ALL NECESSARY SERVICING, REPAIR ");
		sb.append("OR CORRECTION.");
		// Subsection C follows the same br pair pattern.
		sb.append("<br><br>C. INDEMNIFICATION. YOU AGREE TO INDEMNIFY, DEFEND AND HOLD HARMLESS ACME, ");
		sb.append("ITS DIRECTORS, OFFICERS, EMPLOYEES, RETAILERS, DISTRIBUTORS, INDEPENDENT CONTRACTORS, ");
		sb.append("AND AGENTS FROM ANY AND ALL CLAIMS, LOSSES, LIABILITIES, DAMAGES, EXPENSES AND COSTS ");
		sb.append("(INCLUDING WITHOUT LIMITATION ATTORNEYS?FEES AND COURT COSTS) INCURRED BY ACME AS A RESULT OF ANY CLAIMS THAT YOUR APPLICATIONS ");
		sb.append("VIOLATE OR INFRINGE ANY THIRD PARTY INTELLECTUAL PROPERTY OR PROPRIETARY RIGHTS, OR OTHERWISE RELATED TO OR ARISING ");
		sb.append("FROM YOUR USE OF THE SDK, API, YOUR APPLICATION(S) OR YOUR DEVELOPMENT OF APPLICATIONS. YOU ACKNOWLEDGE THAT THE SDK ");
		sb.append("AND API ARE NOT INTENDED FOR USE IN THE DEVELOPMENT OF APPLICATIONS IN WHICH ERRORS OR INACCURACIES IN THE CONTENT, DATA ");
		sb.append("OR INFORMATION PROVIDED BY THE APPLICATION OR THE FAILURE OF THE APPLICATION COULD LEAD TO DEATH, PERSONAL INJURY, OR SEVERE ");
		sb.append("PHYSICAL OR ENVIRONMENTAL DAMAGE, AND, TO THE EXTENT PERMITTED BY LAW, YOU HEREBY AGREE TO INDEMNIFY, DEFEND AND HOLD HARMLESS ");
		sb.append("ACME FROM ANY LOSSES BY REASON OF ANY SUCH USE. IN NO EVENT MAY YOU ENTER INTO ANY SETTLEMENT OR LIKE AGREEMENT WITH A ");
		sb.append("THIRD PARTY THAT AFFECTS ACME\ufffdS RIGHTS OR BINDS ACME IN ANY WAY, WITHOUT ACME\ufffdS PRIOR WRITTEN CONSENT.");
		// The closing note of section 20 cites sections 20(A)(B) and (C) together with 2, 3 and 4.
		sb.append("<br><br>SECTIONS 20(A)(B) AND (C) ARE IN ADDITION TO THE TERMS AND PROVISIONS CONTAINED IN SECTIONS 2, 3 AND 4 OF THIS ");
		sb.append("AGREEMENT, AND ARE NOT INTENDED TO, AND DO NOT, WAIVE, LIMIT, OR SUPERCEDE SECTIONS 2, 3, ");
		sb.append("OR 4 WHICH APPLY EQUALLY TO THE USE OF ACME\ufffdS SDK AND API.");
		// Section 21 is appended inside section 20's paragraph after a break pair. Its number is
		// plain text without the bold and italic markup used for sections 1 to 20, so it renders
		// differently from the other section headings.
		sb.append("<br><br>21. Binding Agreement; Amendments; General Legal Matters. This Agreement becomes binding when You purchase the ");
		sb.append("Product. The headings used herein are for the convenience of the parties only and shall not be considered in construing the ");
		sb.append("provisions of this Agreement. Should any term, provision, or condition of this Agreement, or the application thereof shall be ");
		sb.append("held to be invalid, unenforceable or void, the remainder of this Agreement and such term, provision, or condition as applied ");
		sb.append("shall remain in full force and effect. Changes or amendments to this Agreement must be in writing and signed by Acme and ");
		sb.append("You to be binding. This Agreement is binding on Your heirs, executors, administrators, and successors, and shall be governed ");
		sb.append("by and construed according to the laws of both the province Ontario, and the country Canada without reference to its conflicts ");
		sb.append("of law rules. The interpretation of this Agreement shall not be construed against the drafter.");
		// Closes the paragraph that holds both sections 20 and 21.
		sb.append("</p>");
		
		// The contact block is the final paragraph. Its title uses the same bold and italic markup
		// as the section numbers. Its lines are separated by single br tags, and the extra br adds
		// one blank line before the last two lines.
		sb.append("<p style=\"text-align:left\">");
		sb.append("<b><i>CONTACT US</i></b>");	
		sb.append("<br>Acme Inc.. 1 Example Road, Exampletown, Ontario, A0A 0A0 Canada");	
		sb.append("<br>");
		sb.append("<br>Support Email : support@home.example");
		sb.append("<br>More Information : info@home.example");
		sb.append("</p>");
						
		// Ends the markup. The builder is turned into a String only once, at the loadData call
		// below.
		sb.append("</html></body>");
		
		// Looks up the WebView from the layout inflated above. The cast assumes the view with this
		// id is a WebView and throws ClassCastException otherwise.
		WebView webView = (WebView) findViewById(R.id.webView007);		
		// Displays the assembled markup with MIME type text/html and the UTF-8 encoding name. No
		// base URL is given, and the WebView's JavaScript and other settings are left at their
		// defaults, since none are changed here.
		webView.loadData(sb.toString(), "text/html", "UTF-8");
		// Assigned to the field before the checkbox listener is registered below. That listener
		// dereferences btn, so reversing these steps would leave it null if the box changed state.
		btn = (Button) findViewById(R.id.buttonAccept);
		
		// The click handler runs on the main thread, and its three steps run in order on each tap
		// while the button is enabled.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// Opens the preferences file named MyPreferences in MODE_PRIVATE, which keeps it
				// readable only by this app. Any code that checks whether the agreement was
				// accepted must use this same file name and the key below.
				SharedPreferences pre = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);	
				// Stores 1 under "check". commit writes synchronously and returns whether the
				// write succeeded; the result is not examined here. Because commit blocks, the
				// value is stored before the next activity is launched.
				pre.edit().putInt("check", 1).commit();				
				// Launches the registration screen through the inherited openActivity helper,
				// passing null as its second argument.
				openActivity(RegistrationActivity.class, null);	
				// Finishes this activity so it leaves the back stack, and pressing back from the
				// registration screen does not return to this agreement instance.
				finish();
			}
		});
		
		// Looked up after btn has been set, so its listener never sees a null button.
		cbn = (CheckBox) findViewById(R.id.checkBox100);
		// The listener fires only when the checked state changes, not when it is registered. Until
		// the first toggle, the button's enabled state is whatever the layout declares.
		cbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box enables accept and unchecking disables it again, so after the
				// first change the button is enabled exactly while the box is checked.
				if(isChecked) {
					btn.setEnabled(true);
				} else {
					btn.setEnabled(false);
				}
			}
		});     
	}
}
