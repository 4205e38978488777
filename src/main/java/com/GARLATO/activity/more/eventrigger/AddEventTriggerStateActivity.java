/*
 * Lets the user pick the trigger state of one device for an if-then rule, then passes the edited
 * rule on. onCreate finds the views first. getData then reads the device type, source marker, rule
 * bean and flags from the launching intent's extras, fills in the name and location, and chooses
 * which option rows and which icon area to show. Each tap in onClick writes a code into the shared
 * EventTriggerBean, as s_event or as action depending on the "from" extra. openRule then sends the
 * bean and the add-or-edit flag to AddOrEditEventTriggerActivity.
 */
package com.GARLATO.activity.more.eventrigger;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.EventTriggerBean;

public class AddEventTriggerStateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The wrappers ending in _whole are shown or hidden by hideEventTrigger. The six plain option
     * rows and the two sensor entries are the click targets that onClick handles.
     */
    private LinearLayout sensor_area, main_unit_area, sensor_one, sensor_two, 
                one_layout, two_layout, three_layout, four_layout, 
                five_layout, six_layout, 
                one_layout_whole, two_layout_whole, three_layout_whole, four_layout_whole, 
                five_layout_whole, six_layout_whole;
    private TextView device_name, device_location;
    private Bitmap bit1, bit2;
    private Button sensor_icon_one, sensor_icon_two;
    
    /**
     * Device type code from the extras: -1 selects the main unit area, and any other value selects
     * the sensor area, with icons chosen in changeIcon.
     */
    private int type;
    /**
     * from is the source marker: "device" hides five option rows, and "sensor" makes onClick write
     * s_event rather than action.
     */
    private String name_str, location_str, from;
    private EventTriggerBean eventTrigger;
    /**
     * Stays null until getData, which fills it from the intent extras.
     */
    private Bundle bundle;
    /**
     * Read from the extras and only forwarded by openRule; no code in this class branches on it.
     */
    private boolean isAddOrEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_eventtrigger_state);
        titleStyleIcon("gone");
        commonTitle(res.getString(R.string.if_then_title));
        publicBack(this);
        // initView must run before getData, because getData and the methods it calls write to the
        // views that initView looks up.
        initView();
        getData();
    }
    
    private void initView(){
        device_name = (TextView) findViewById(R.id.device_name);
        device_location = (TextView) findViewById(R.id.device_location);
        
        sensor_area = (LinearLayout) findViewById(R.id.sensor_area);
        main_unit_area = (LinearLayout) findViewById(R.id.main_unit_area);
        
        sensor_one = (LinearLayout) findViewById(R.id.sensor_one);
        sensor_two = (LinearLayout) findViewById(R.id.sensor_two);
        sensor_one.setOnClickListener(this);
        sensor_two.setOnClickListener(this);
        
        sensor_icon_one = (Button) findViewById(R.id.sensor_icon_one);
        sensor_icon_two = (Button) findViewById(R.id.sensor_icon_two);
        sensor_icon_one.setOnClickListener(this);
        sensor_icon_two.setOnClickListener(this);
        
        one_layout = (LinearLayout) findViewById(R.id.one_layout);
        two_layout = (LinearLayout) findViewById(R.id.two_layout);
        three_layout = (LinearLayout) findViewById(R.id.three_layout);
        four_layout = (LinearLayout) findViewById(R.id.four_layout);
        five_layout = (LinearLayout) findViewById(R.id.five_layout);
        six_layout = (LinearLayout) findViewById(R.id.six_layout);
        one_layout_whole = (LinearLayout) findViewById(R.id.one_layout_whole);
        two_layout_whole = (LinearLayout) findViewById(R.id.two_layout_whole);
        three_layout_whole = (LinearLayout) findViewById(R.id.three_layout_whole);
        four_layout_whole = (LinearLayout) findViewById(R.id.four_layout_whole);
        five_layout_whole = (LinearLayout) findViewById(R.id.five_layout_whole);
        six_layout_whole = (LinearLayout) findViewById(R.id.six_layout_whole);

        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
        five_layout.setOnClickListener(this);
        six_layout.setOnClickListener(this);
    }
    
    private void getData(){
        if(bundle == null){
            bundle = this.getIntent().getExtras();
        }
        type = bundle.getInt("deviceType");
        from = bundle.getString("from");
        // This bean is the object that onClick edits in place and that openRule forwards.
        eventTrigger = (EventTriggerBean) bundle.get("eventTriggerBean");
        isAddOrEdit = bundle.getBoolean("isAddOrEdit");
        name_str = bundle.getString("deviceName");
        location_str = bundle.getString("deviceLocation");
        
        device_name.setText(name_str);
        device_location.setText(location_str);
        hideEventTrigger(from);
        change();
    }
    
    public void hideEventTrigger(String from){
        // Only the exact string "device" hides the rows; null or any other value shows them.
        // four_layout_whole is never changed here, so the fourth option keeps whatever visibility
        // the layout gives it.
        if (from != null && from.equals("device")) {
            one_layout_whole.setVisibility(View.GONE);
            two_layout_whole.setVisibility(View.GONE);
            three_layout_whole.setVisibility(View.GONE);
            five_layout_whole.setVisibility(View.GONE);
            six_layout_whole.setVisibility(View.GONE);
        } else {
            one_layout_whole.setVisibility(View.VISIBLE);
            two_layout_whole.setVisibility(View.VISIBLE);
            three_layout_whole.setVisibility(View.VISIBLE);
            five_layout_whole.setVisibility(View.VISIBLE);
            six_layout_whole.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Every click, including an unmatched id, ends in openRule and opens the next screen. The bean
     * may then be unchanged.
     */
    @Override
    public void onClick(View v) {
        // Rows one to six map to s_event codes 2 to 7, except the fourth row. For the fourth row
        // and both sensor entries, the code goes into s_event when from is "sensor" and into
        // action otherwise; for example, from "device" with a tap on four_layout sets action "2".
        switch (v.getId()) {
            case R.id.one_layout:
                eventTrigger.setS_event("2");
                break;
            case R.id.two_layout:
                eventTrigger.setS_event("3");
                break;
            case R.id.three_layout:
                eventTrigger.setS_event("4");
                break;
            case R.id.four_layout:
                if(from.equals("sensor")){
                    eventTrigger.setS_event("5");
                }else{
                    eventTrigger.setAction("2");
                }
                break;
            case R.id.five_layout:
                eventTrigger.setS_event("6");
                break;
            case R.id.six_layout:
                eventTrigger.setS_event("7");
                break;
            case R.id.sensor_one:
            // The icon button and its surrounding layout share one case, so either tap records the
            // same code.
            case R.id.sensor_icon_one:
                if(from.equals("sensor")){
                    eventTrigger.setS_event("0");
                }else{
                    eventTrigger.setAction("0");
                }
                break;
            case R.id.sensor_two:
            case R.id.sensor_icon_two:
                if(from.equals("sensor")){
                    eventTrigger.setS_event("1");
                }else{
                    eventTrigger.setAction("1");
                }
                break;
            default:
                break;
        }
        openRule();
    }
    
    private void change(){
        // -1 shows the main unit area and skips changeIcon, so icons are styled only for sensor
        // types.
        if(type == -1){
            main_unit_area.setVisibility(View.VISIBLE);
        }else{
            sensor_area.setVisibility(View.VISIBLE);
            changeIcon();
        }
    }
    
    private void changeIcon(){
        // Types 2 and 12 keep these power icons and colors and change only the texts, to off and
        // on.
        int bg1 = R.drawable.power_off, bg2 = R.drawable.power_on;
        int text1 = R.string.normal, text2 = R.string.activated;
        int color1 = R.color.red, color2 = R.color.blue;
        switch (type) {
            // No break here: type 1 sets lamp icons, then falls into the case below and also takes
            // the off and on texts.
            case 1:
                bg1 = R.drawable.lamp_off;
                bg2 = R.drawable.lamp_on;
            case 2: 
            case 12:
                text1 = R.string.off;
                text2 = R.string.on;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            // Types 4, 5, 6, 9, 11 and 13 each set their own icon pair. Their colors repeat the
            // red and blue defaults, and only type 9 uses the closed text in place of normal.
            case 4: 
                bg1 = R.drawable.door_normal;
                bg2 = R.drawable.door_activated;
                text1 = R.string.normal;
                text2 = R.string.activated;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            case 5: 
                bg1 = R.drawable.water_normal;
                bg2 = R.drawable.water_activated;
                text1 = R.string.normal;
                text2 = R.string.activated;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            case 6: 
                bg1 = R.drawable.motion_normal;
                bg2 = R.drawable.motion_activated;
                text1 = R.string.normal;
                text2 = R.string.activated;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            case 9: 
                bg1 = R.drawable.garage_door_closed;
                bg2 = R.drawable.garage_door_activated;
                text1 = R.string.closed;
                text2 = R.string.activated;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            case 11: 
                bg1 = R.drawable.window_sensor_it_normal;
                bg2 = R.drawable.window_sensor_it_activated;
                text1 = R.string.normal;
                text2 = R.string.activated;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            case 13: 
                bg1 = R.drawable.two_way_garage_door_opener_it_normal;
                bg2 = R.drawable.two_way_garage_door_opener_it_activated;
                text1 = R.string.normal;
                text2 = R.string.activated;
                color1 = R.color.red;
                color2 = R.color.blue;
                break;
            default:
                // unknown device type: clear icons, texts and colors
                bg1 = 0;
                bg2 = 0;
                text1 = 0;
                text2 = 0;
                color1 = 0;
                color2 = 0;
                break;
        }
        // Passing 0 to setBackgroundResource removes the background, so an unknown type shows
        // buttons with no icon.
        sensor_icon_one.setBackgroundResource(bg1);
        sensor_icon_two.setBackgroundResource(bg2);
        sensor_icon_one.setText(text1 == 0 ? "" : res.getString(text1));
        sensor_icon_two.setText(text2 == 0 ? "" : res.getString(text2));
        // 0 is not a resource id, so an empty text is shown and 0 is passed straight through as
        // the color value, which is fully transparent. setText or getColor with 0 would throw.
        sensor_icon_one.setTextColor(color1 == 0 ? 0 : res.getColor(color1));
        sensor_icon_two.setTextColor(color2 == 0 ? 0 : res.getColor(color2));
    }
    
    private void openRule(){
        // A fresh Bundle carries only the flag and the bean, so the device type, name, location
        // and source marker are not forwarded to the next screen.
        Bundle b = new Bundle();
        b.putBoolean("isAddOrEdit", isAddOrEdit);
        b.putSerializable("eventTriggerBean", eventTrigger);
        openActivity(AddOrEditEventTriggerActivity.class, b);
    }
}
