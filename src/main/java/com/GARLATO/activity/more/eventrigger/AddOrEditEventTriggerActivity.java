/*
 * Screen for building or editing one if-then rule. A rule pairs a sensor event (the if part) with
 * a device action (the then part) and is limited to chosen weekdays, a start and end time, and a
 * hub arm status. onCreate wires the views and listeners first; getData then reads the launching
 * bundle and either applies defaults or replays the stored EventTriggerBean into the widgets,
 * whose checked-change listeners keep day_str and status_tri in step with the form. Picking a
 * sensor or device hands the unsaved form to GetAllDevicesActivity inside the same bean. Saving
 * validates the form, then edits the rule, or creates it and edits it with the returned id; a
 * successful reply opens EventTriggerActivity.
 */
package com.GARLATO.activity.more.eventrigger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.device.GetAllDevicesActivity;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.EventTriggerBean;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.EventTriggerValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class AddOrEditEventTriggerActivity:The main method is to add or modify
 * the specific content of the Event Trigger
 */
public class AddOrEditEventTriggerActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The rule name field. if_btn and then_btn open the sensor and device pickers, and changeIcon
     * later shows the chosen item's icon and label on them.
     */
    private EditText if_then_name;
    private Button if_btn, then_btn, event_add;
    private ImageButton delete_event;

    private TextView sensor_name, sensor_event;
    private TextView device_name, device_event;

    /**
     * Weekday boxes, Monday first; each index matches the same position in days and in the
     * seven-character repeat string.
     */
    private CheckBox[] daysC;

    private TimePicker start_time, end_time;
    /**
     * Times are built as hour:minute with no zero padding, so 9:05 is stored as "9:5".
     */
    private String start_time_str = "", end_time_str = "";

    private RadioGroup main_unit_group;
    private RadioButton main_unit_home, main_unit_away, main_unit_home_away,
            main_unit_panic, main_unit_disarm, main_unit_any;

    /**
     * Rule name read from the form at save time.
     */
    private String name_str = "";
    /**
     * Seven-character weekday mask written only by the checkbox listener, so it stays empty until
     * some box changes state.
     */
    private String day_str = "";
    /**
     * Arm-status code "0" to "5" written only by the radio group listener; it stays empty until a
     * button is checked.
     */
    private String status_tri = "";

    /**
     * Per-day "1"/"0" flags, Monday first, which getDay updates and joins into day_str.
     */
    private String[] days = {"0", "0", "0", "0", "0", "0", "0"};

    private Bundle bundle;
    private HubBean hub;
    private EventTriggerBean eventTriggerBean;

    /**
     * True when editing an existing rule: the delete button is shown and save calls editEvent.
     * False means a new rule is created.
     */
    private boolean isAddOrEdit = false;
    /**
     * True on a fresh open, so defaults are applied instead of the bean's stored values.
     */
    private boolean isFirstIn = false;

    /**
     * Values passed under the "from" and "sensorOrDevice" keys to GetAllDevicesActivity.
     */
    private static final String EVENT = "event";
    private static final String SENSOR = "sensor";
    private static final String DEVICE = "device";

    /**
     * Looks up a sensor or device's type code and name by id, from the application's device list.
     */
    private PublicMethods publicMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_eventtrigger);
        // initView must run before getData. The setChecked calls made while restoring update
        // day_str and status_tri only through listeners that initView registers. Any exception
        // during setup is logged, and the screen stays partly filled.
        try {
            titleStyleIcon("gone");
            publicBack(this);
            initView();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        if_then_name = findViewById(R.id.if_then_name);

        if_btn = findViewById(R.id.if_btn);
        then_btn = findViewById(R.id.then_btn);

        sensor_name = findViewById(R.id.sensor_name);
        sensor_event = findViewById(R.id.sensor_event);

        device_name = findViewById(R.id.device_name);
        device_event = findViewById(R.id.device_event);

        delete_event = findViewById(R.id.delete_event);
        delete_event.setOnClickListener(this);

        if_btn.setOnClickListener(this);
        then_btn.setOnClickListener(this);

        // Set the default time to 24-hour display
        boolean is_24_format = true;
        // This Monday-first order must match the positions 0 to 6 used in onCheckedChanged and the
        // characters of the repeat string.
        daysC = new CheckBox[]{findViewById(R.id.day_mon),
                findViewById(R.id.day_tue), findViewById(R.id.day_wed),
                findViewById(R.id.day_thur), findViewById(R.id.day_fir),
                findViewById(R.id.day_sat), findViewById(R.id.day_sun)};

        for (CheckBox aDaysC : daysC) {
            aDaysC.setOnCheckedChangeListener(this);
        }

        start_time = findViewById(R.id.start_time);
        start_time.setIs24HourView(is_24_format);

        end_time = findViewById(R.id.end_time);
        end_time.setIs24HourView(is_24_format);

        main_unit_group = findViewById(R.id.main_unit_group);
        main_unit_group.setOnCheckedChangeListener(this);

        main_unit_home = findViewById(R.id.main_unit_home);
        main_unit_away = findViewById(R.id.main_unit_away);
        main_unit_home_away = findViewById(R.id.main_unit_home_away);
        main_unit_panic = findViewById(R.id.main_unit_panic);
        main_unit_disarm = findViewById(R.id.main_unit_disarm);
        main_unit_any = findViewById(R.id.main_unit_any);

        event_add = findViewById(R.id.event_add);
        event_add.setOnClickListener(this);
    }

    private void getData() {
        if (application != null && application.getHubBean() != null) {
            this.hub = application.getHubBean();
            // publicMethods is created only when a hub is present. changeIcon dereferences it
            // whenever the bean names a sensor or device.
            publicMethods = new PublicMethods(application.getDeviceL());
        }

        // getExtras must return a bundle here. The three keys read are the same ones
        // pickSensorOrDevice writes.
        bundle = getIntent().getExtras();
        isFirstIn = bundle.getBoolean("isFirstIn");
        isAddOrEdit = bundle.getBoolean("isAddOrEdit");
        this.eventTriggerBean = (EventTriggerBean) bundle.getSerializable("eventTriggerBean");

        // A fresh open skips the bean entirely. setRepeat checks all seven boxes, whose listener
        // sets day_str to "1111111", and checking main_unit_any sets status_tri to "0".
        if (isFirstIn) {
            // Default: any arm status, every day
            main_unit_any.setChecked(true);
            setLocalTimePicker();
            setRepeat("1111111");
        } else if (eventTriggerBean != null) {
            restoreFromBean();
        }

        // Edit mode is the only case where the delete button becomes visible.
        if (isAddOrEdit) {
            commonTitle(res.getString(R.string.edit_if_then_title));
            delete_event.setVisibility(View.VISIBLE);
        } else {
            commonTitle(res.getString(R.string.add_if_then_title));
        }
    }

    /**
     * Get the original data for display
     */
    private void restoreFromBean() {
        // changeIcon runs first so both pickers show their current selection. Each later field is
        // applied only when it is non-empty, so missing stored values leave the widget defaults in
        // place.
        changeIcon();
        if (eventTriggerBean.getEvent_name() != null
                && !eventTriggerBean.getEvent_name().equals("")) {
            if_then_name.setText(eventTriggerBean.getEvent_name());
        }

        if (eventTriggerBean.getStatus_tri() != null
                && !eventTriggerBean.getStatus_tri().equals("")) {
            // Checking a radio button fires onCheckedChanged(RadioGroup), which sets status_tri.
            // setRepeat below likewise fires the checkbox listener, which rebuilds day_str.
            setArmStatus(Integer.parseInt(eventTriggerBean.getStatus_tri()));
        }

        if (eventTriggerBean.getRepeat() != null
                && !eventTriggerBean.getRepeat().equals("")) {
            setRepeat(eventTriggerBean.getRepeat());
        }

        if (eventTriggerBean.getSch_start() != null
                && !eventTriggerBean.getSch_start().equals("")) {
            setTimePicker(start_time, eventTriggerBean.getSch_start());
        }

        if (eventTriggerBean.getSch_end() != null
                && !eventTriggerBean.getSch_end().equals("")) {
            setTimePicker(end_time, eventTriggerBean.getSch_end());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.if_btn:
                pickSensorOrDevice(true);
                break;
            case R.id.then_btn:
                pickSensorOrDevice(false);
                break;
            case R.id.event_add:
                // Save quietly does nothing when no hub or bean was loaded.
                if (hub != null && eventTriggerBean != null) {
                    addOrEditEvent();
                }
                break;
            case R.id.delete_event:
                // The delete button is visible only in edit mode, and it too requires a loaded hub
                // and bean.
                if (hub != null && eventTriggerBean != null) {
                    // Delete Event
                    deleteEventTrigger(eventTriggerBean.getEvent_id());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set Initialization Time
     */
    private void setLocalTimePicker() {
        // The end time defaults to one minute before the picker's current time, e.g. 14:30 becomes
        // 14:29. On the hour it wraps to the previous hour's 59, e.g. 14:00 becomes 13:59 and
        // 00:00 becomes 23:59.
        int hour = end_time.getCurrentHour();
        int minute = end_time.getCurrentMinute();
        end_time.setCurrentMinute(minute - 1);
        if (minute == 0) {
            end_time.setCurrentHour((hour + 23) % 24);
            end_time.setCurrentMinute(59);
        }
    }

    /**
     * Select the Sensor according to the click condition or trigger the Device
     *
     * @param isIf if is true, jump select Sensor. if false, jump select Device
     */
    private void pickSensorOrDevice(boolean isIf) {
        // A new local bundle, separate from the field of the same name.
        Bundle bundle = new Bundle();
        if (isIf)
            bundle.putString("sensorOrDevice", SENSOR);
        else
            bundle.putString("sensorOrDevice", DEVICE);

        bundle.putString("from", EVENT);
        // Copies the unsaved form into the bean before leaving. This lets a screen opened with
        // this bundle restore the name, days, times and arm status through restoreFromBean.
        // Requires eventTriggerBean to be non-null.
        eventTriggerBean.setEvent_name(if_then_name.getEditableText().toString());
        // For example, 7 hours and 5 minutes become "7:5"; setTimePicker parses this form back.
        start_time_str = start_time.getCurrentHour() + ":" + start_time.getCurrentMinute();
        end_time_str = end_time.getCurrentHour() + ":" + end_time.getCurrentMinute();
        eventTriggerBean.setRepeat(day_str);
        eventTriggerBean.setSch_start(start_time_str);
        eventTriggerBean.setSch_end(end_time_str);
        eventTriggerBean.setStatus_tri(status_tri);

        // isFirstIn false makes the next screen built from this bundle restore from the bean
        // instead of applying defaults.
        bundle.putBoolean("isFirstIn", false);
        bundle.putBoolean("isAddOrEdit", isAddOrEdit);
        bundle.putSerializable("eventTriggerBean", eventTriggerBean);
        openActivity(GetAllDevicesActivity.class, bundle);
    }

    /**
     * Set the Timing display according to the start time or stop time
     *
     * @param time_picker
     * @param time
     */
    private void setTimePicker(TimePicker time_picker, String time) {
        // Expects exactly one colon. Both "7:5" and "07:05" parse to 7 and 5, because parseInt
        // accepts leading zeros.
        String[] duration_time = time.split(":");
        int hour = Integer.parseInt(duration_time[0]);// to get hours
        int minute = Integer.parseInt(duration_time[1]);// to get minutes
        time_picker.setCurrentHour(hour);
        time_picker.setCurrentMinute(minute);
    }

    /**
     * Set the Going display data
     *
     * @param repeat
     */
    private void setRepeat(String repeat) {
        // For example, "1010000" becomes "1,0,1,0,0,0,0,". split drops the trailing empty piece,
        // leaving seven entries, so Monday and Wednesday are checked. Boxes are only ever checked
        // here, never cleared.
        String[] days = addComma(repeat).split(",");
        for (int i = 0, length = days.length; i < length; i++) {
            if (days[i].equals("1")) {
                daysC[i].setChecked(true);
            }
        }
    }

    /**
     * Write the repeat format in a split way
     *
     * @param time
     * @return
     */
    private String addComma(String repeat) {
        // Reverses the string, puts a comma after each character, drops the last comma, then
        // reverses back and appends one comma. For "110", reversed "011" becomes "0,1,1", then
        // "1,1,0,". Each slice is one character long, so the end > length branch never runs.
        String day = new StringBuilder(repeat).reverse().toString();
        String daysDefault = "";
        for (int i = 0; i < day.length(); i++) {
            int begin = 1 * i;
            int end = 1 * i + 1;
            if (end > day.length()) {
                daysDefault += day.substring(begin, day.length());
                break;
            } else {
                daysDefault += day.substring(begin, end) + ",";
            }
        }
        if (daysDefault.endsWith(","))
            daysDefault = daysDefault.substring(0, daysDefault.length() - 1);
        return new StringBuilder(daysDefault).reverse().toString() + ",";
    }

    /**
     * Set the radiobutton
     *
     * @param i
     */
    private void setArmStatus(int i) {
        // Codes mirror the RadioGroup listener. An unknown code leaves the current selection
        // unchanged.
        switch (i) {
            case 0:
                main_unit_any.setChecked(true);
                break;
            case 1:
                main_unit_home.setChecked(true);
                break;
            case 2:
                main_unit_away.setChecked(true);
                break;
            case 3:
                main_unit_home_away.setChecked(true);
                break;
            case 4:
                main_unit_panic.setChecked(true);
                break;
            case 5:
                main_unit_disarm.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * @param booleanDay CheckBox selected status, true, false
     * @param position the corresponding position for the selected value
     * @return
     */
    private String getDay(boolean booleanDay, int position) {
        // Only the given position changes; all seven flags are then joined. Starting from all "0",
        // checking Wednesday (position 2) yields "0010000".
        for (int i = 0, length = days.length; i < length; i++) {
            if (i == position) {
                if (booleanDay) {
                    days[i] = "1";
                } else {
                    days[i] = "0";
                }
            }
        }
        String dayS = "";
        for (int i = 0, length = days.length; i < length; i++) {
            dayS += days[i];
        }
        return dayS;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
     * (android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box change rebuilds day_str from the whole days array, not only the changed day.
        switch (buttonView.getId()) {
            case R.id.day_mon:
                day_str = getDay(isChecked, 0);
                break;
            case R.id.day_tue:
                day_str = getDay(isChecked, 1);
                break;
            case R.id.day_wed:
                day_str = getDay(isChecked, 2);
                break;
            case R.id.day_thur:
                day_str = getDay(isChecked, 3);
                break;
            case R.id.day_fir:
                day_str = getDay(isChecked, 4);
                break;
            case R.id.day_sat:
                day_str = getDay(isChecked, 5);
                break;
            case R.id.day_sun:
                day_str = getDay(isChecked, 6);
                break;
            default:
                break;
        }
    }

    /**
     * if Add Event->check whether the data is complete, select Event,
     * if Edit Event->edit Event
     */
    private void addOrEditEvent() {
        // The times are read now. Validation stops at the first missing item, shows its prompt and
        // sends nothing. The order is name, sensor, sensor event, device, action, weekday, arm
        // status.
        name_str = if_then_name.getEditableText().toString();
        start_time_str = start_time.getCurrentHour() + ":" + start_time.getCurrentMinute();
        end_time_str = end_time.getCurrentHour() + ":" + end_time.getCurrentMinute();

        if (name_str.length() == 0) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_1));
            return;
        }

        if (eventTriggerBean.getS_id() == null) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_2));
            return;
        }

        if (eventTriggerBean.getS_event() == null) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_3));
            return;
        }

        if (eventTriggerBean.getD_id() == null) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_4));
            return;
        }

        if (eventTriggerBean.getAction() == null) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_5));
            return;
        }

        // At least one day must be set. day_str is still empty if no box ever changed.
        if (!day_str.contains("1")) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_6));
            return;
        }

        if (status_tri.length() == 0) {
            showAlertDialog(this, res.getString(R.string.add_edit_eventtrigger_prompt_7));
            return;
        }

        // The bean is changed only after every check passes. Both enable flags are set to "1" on
        // every save.
        eventTriggerBean.setEvent_name(name_str);
        eventTriggerBean.setRepeat(day_str);
        eventTriggerBean.setSch_start(start_time_str);
        eventTriggerBean.setSch_end(end_time_str);
        eventTriggerBean.setSch_en("1");
        eventTriggerBean.setStatus_tri(status_tri);
        eventTriggerBean.setEvent_en("1");

        // Editing sends the full bean. Creating sends only the hub; createEventTriggerListener
        // then pushes the details with editEvent once the new id arrives.
        if (isAddOrEdit) {
            new EventTriggerValues(this, eventTriggerListener, "").editEvent(hub,
                    eventTriggerBean);
        } else {
            new EventTriggerValues(this, createEventTriggerListener, "").createEvent(hub);
        }
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(
     * android.widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // These codes must stay in step with setArmStatus, which maps the same numbers back to the
        // buttons. For example, status "3" checks main_unit_home_away and is written back as "3".
        switch (checkedId) {
            case R.id.main_unit_home:
                status_tri = "1";
                break;
            case R.id.main_unit_away:
                status_tri = "2";
                break;
            case R.id.main_unit_home_away:
                status_tri = "3";
                break;
            case R.id.main_unit_panic:
                status_tri = "4";
                break;
            case R.id.main_unit_disarm:
                status_tri = "5";
                break;
            case R.id.main_unit_any:
                status_tri = "0";
                break;
            default:
                break;
        }
    }

    /**
     * Shows a long toast anchored at the top of the screen, offset 220 pixels down.
     */
    public void DisplayToast(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 220);
        toast.show();
    }

    /**
     * Change the Device icon according to different statuses
     */
    private void changeIcon() {
        // label and resourceId are filled first for the sensor part and then reused for the device
        // part. defaultNull is the icon for an unrecognised type code or event value.
        int resourceId = 0;
        String label = "";
        int defaultNull = R.drawable.default_null;

        // The sensor part runs only when the bean holds a non-empty sensor id. The type code
        // returned by publicMethods picks the branch.
        if (eventTriggerBean.getS_id() != null && !eventTriggerBean.getS_id().equals("")) {

            int sensor_device_type = publicMethods.getSensorOrDeviceType(eventTriggerBean.getS_id());
            String event = eventTriggerBean.getS_event();
            // event is the stored sensor event, which must be non-null here for the equals calls.
            switch (sensor_device_type) {
                // Each numbered sensor branch follows the same pattern: event "0" shows the normal
                // label and icon, and "1" shows activated. Any other event gets defaultNull and an
                // empty label, which later becomes "(null)".
                case 13:
                    if (event.equals("0")) {
                        label = res.getString(R.string.normal);
                        resourceId = R.drawable.two_way_garage_door_opener_it_normal;
                    } else if (event.equals("1")) {
                        label = res.getString(R.string.activated);
                        resourceId = R.drawable.two_way_garage_door_opener_it_activated;
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                case 9:
                    if (event.equals("0")) {
                        label = res.getString(R.string.normal);
                        resourceId = R.drawable.garage_door_closed;
                    } else if (event.equals("1")) {
                        label = res.getString(R.string.activated);
                        resourceId = R.drawable.garage_door_activated;
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                case 4:
                    if (event.equals("0")) {
                        label = res.getString(R.string.normal);
                        resourceId = R.drawable.door_normal;
                    } else if (event.equals("1")) {
                        label = res.getString(R.string.activated);
                        resourceId = R.drawable.door_activated;
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                case 5:
                    if (event.equals("0")) {
                        label = res.getString(R.string.normal);
                        resourceId = R.drawable.water_normal;
                    } else if (event.equals("1")) {
                        label = res.getString(R.string.activated);
                        resourceId = R.drawable.water_activated;
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                case 6:
                    if (event.equals("0")) {
                        label = res.getString(R.string.normal);
                        resourceId = R.drawable.motion_normal;
                    } else if (event.equals("1")) {
                        label = res.getString(R.string.activated);
                        resourceId = R.drawable.motion_activated;
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                case 11:
                    if (event.equals("0")) {
                        label = res.getString(R.string.normal);
                        resourceId = R.drawable.window_sensor_it_normal;
                    } else if (event.equals("1")) {
                        label = res.getString(R.string.activated);
                        resourceId = R.drawable.window_sensor_it_activated;
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                // The -1 branch reads hub-state events "2" to "7". An unmatched event shows the
                // hub icon with an empty label.
                case -1:
                    if (event.equals("2"))// home
                    {
                        label = res.getString(R.string.add_event_state_arm_home_title);
                        resourceId = R.drawable.armedhomecircleinner;
                    } else if (event.equals("3"))// away
                    {
                        label = res.getString(R.string.add_event_state_arm_away_title);
                        resourceId = R.drawable.armedawaycircleinner;
                    } else if (event.equals("4"))// disarm
                    {
                        label = res.getString(R.string.add_event_state_disarm_title);
                        resourceId = R.drawable.systemdisarmedcircleinner;
                    } else if (event.equals("5"))// panic
                    {
                        label = res.getString(R.string.add_event_state_panic_title);
                        resourceId = R.drawable.alarmcircleinner;
                    } else if (event.equals("6"))// entry delay
                    {
                        label = res.getString(R.string.add_event_state_entry_delay_title);
                        resourceId = R.drawable.entryexitdelaycircleinner;
                    } else if (event.equals("7"))// exit delay
                    {
                        label = res.getString(R.string.add_event_state_exit_delay_title);
                        resourceId = R.drawable.entryexitdelaycircleinner;
                    } else {
                        resourceId = R.drawable.hub;
                    }
                    break;
                default:
                    resourceId = defaultNull;
                    break;
            }

            // An empty label is replaced with "(null)", so the text view and button never show
            // blank.
            if (label == null || label.equals("")) {
                label = "(null)";
            }
            sensor_name.setText(publicMethods.getSensorOrDeviceName(eventTriggerBean.getS_id()));
            sensor_event.setText(label);
            if_btn.setBackgroundResource(resourceId);
            if_btn.setText(label);
        }

        if (eventTriggerBean.getD_id() != null && !eventTriggerBean.getD_id().equals("")) {
            // The device part starts fresh; the panic action keeps the alarm icon
            label = "";
            resourceId = R.drawable.alarmcircleinner;

            // For device types 1, 2 and 12, action "0" means off and any other value means on.
            // Types 2 and 12 share the power icons.
            int sensor_device_type = publicMethods.getSensorOrDeviceType(eventTriggerBean.getD_id());
            String action = eventTriggerBean.getAction();
            switch (sensor_device_type) {
                case 2:
                    if (action.equals("0")) {
                        label = res.getString(R.string.off);
                        resourceId = R.drawable.power_off;
                    } else {
                        label = res.getString(R.string.on);
                        resourceId = R.drawable.power_on;
                    }
                    break;
                case 1:
                    if (action.equals("0")) {
                        label = res.getString(R.string.off);
                        resourceId = R.drawable.lamp_off;
                    } else {
                        label = res.getString(R.string.on);
                        resourceId = R.drawable.lamp_on;
                    }
                    break;
                case -1:
                    // Action "2" keeps the alarm icon preset above. Any other action on this type
                    // gets defaultNull and an empty label.
                    if (action.equals("2"))// panic
                    {
                        label = res.getString(R.string.add_event_state_panic_title);
                    } else {
                        resourceId = defaultNull;
                    }
                    break;
                case 12:
                    if (action.equals("0")) {
                        label = res.getString(R.string.off);
                        resourceId = R.drawable.power_off;
                    } else {
                        label = res.getString(R.string.on);
                        resourceId = R.drawable.power_on;
                    }
                    break;
                default:
                    resourceId = defaultNull;
                    break;
            }

            // Same "(null)" fallback as the sensor part.
            if (label == null || label.equals("")) {
                label = "(null)";
            }
            device_name.setText(publicMethods.getSensorOrDeviceName(eventTriggerBean.getD_id()));

            device_event.setText(label);
            then_btn.setBackgroundResource(resourceId);
            then_btn.setText(label);
        }
    }

    /**
     * Delete Event
     *
     * @param event_id
     */
    private void deleteEventTrigger(final String event_id) {
        // The dialog cannot be cancelled or dismissed by touching outside, so only Yes or No
        // closes it. Yes sends the delete with eventTriggerListener, and a successful reply
        // returns to the rule list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.message));
        builder.setMessage(res.getString(R.string.add_edit_eventtrigger_delete_prompt));
        builder.setIcon(null);

        builder.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                new EventTriggerValues(AddOrEditEventTriggerActivity.this, eventTriggerListener,
                        "").delEvent(hub, event_id);
            }
        });
        builder.setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * createEventTriggerListener: on success stores the new event id and
     * saves the event details, otherwise shows the error code
     */
    private AsyncTaskListener createEventTriggerListener = new AsyncTaskListener() {

        // The reply must be JSON with an errno. When errno is 0, data.event_id is stored in the
        // bean and editEvent sends every field for that id, so creating a rule takes two requests.
        // A non-zero errno shows an alert with the code. A malformed reply is only logged, and the
        // screen stays as it is.
        @Override
        public void onTaskComplete(String result) {
            System.out.println(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String event_id = data.getString("event_id");

                    eventTriggerBean.setEvent_id(event_id);
                    new EventTriggerValues(AddOrEditEventTriggerActivity.this,
                            eventTriggerListener, "").editEvent(hub, eventTriggerBean);

                } else {
                    showAlertDialog(AddOrEditEventTriggerActivity.this, errno);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * eventTriggerListener: on success returns to the event list, otherwise
     * shows the error code
     */
    private AsyncTaskListener eventTriggerListener = new AsyncTaskListener() {

        // Shared by editing, deleting and the second step of creating. errno 0 opens
        // EventTriggerActivity; any other code shows an alert; unparseable JSON is only logged.
        @Override
        public void onTaskComplete(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    openActivity(EventTriggerActivity.class, null);
                } else {
                    showAlertDialog(AddOrEditEventTriggerActivity.this, errno);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
