/*
 * Shows the hub's UTC offset next to the device's current time, and lets the user set a new
 * whole-hour offset for the hub by choosing, on a 24-hour TimePicker, what the hub's clock should
 * read. onCreate requests the hub's offset through TimeZoneValues with gethubtimezone, which
 * writes "UTC" plus the returned tz into the hub label. The picker listener turns the difference
 * between the picked hour and the device hour into an offset string, kept in hub_time.
 * saveDefaultTime sends that string, and on success timezonelistener asks for the hub's offset
 * again so the label shows the stored value. The flag field selects how onTaskComplete reads a
 * reply.
 */
package com.GARLATO.activity.more.time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.TimeZoneValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneSettingsActivity extends BaseActivity implements AsyncTaskListener{
    TextView hubTimeZone,newTimeZone,currentTime;
    TimePicker hubTimePicker;
    String m_Sch_Time;
    int currentTimeZone;
    String[] m_timeZones;
    ListView m_TimeZoneListView;
    String hub_tz,hub_time, flag = "get_tz";
    TextView m_HubName, m_TitleText, m_timeZoneSubTitle;
    String hubTime_s = "";
    View m_prevView = null;
    Time today;

    /**
     * Runs after a set request. With errno 0 the hub accepted the offset, so it reads the hub's
     * offset again through gethubtimezone to refresh the label. Any other errno goes to the alert
     * for that code, and parse errors are only printed.
     */
    private AsyncTaskListener timezonelistener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            Log.i("result:", result);
            try {
                JSONObject js = new JSONObject(result);
                int errno = js.getInt("errno");
                if (errno == 0) {
                    new TimeZoneValues(TimeZoneSettingsActivity.this, gethubtimezone).getTimeZone(application.getHubBean());
                } else {
                    showAlertDialog(TimeZoneSettingsActivity.this, errno);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AsyncTaskListener gethubtimezone = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            try {
                JSONObject js = new JSONObject(result);
                int errno = js.getInt("errno");
                if (errno == 0) {
                    // Takes data.tz from the reply, e.g. "+8", and shows it as "UTC+8"; hubTime_s
                    // keeps the raw value.
                    hubTime_s = new JSONObject(result).getJSONObject("data").getString("tz");
                    hubTimeZone.setText("UTC" + hubTime_s);
                } else {
                    showAlertDialog(TimeZoneSettingsActivity.this, errno);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);

        titleStyle("gone");
        commonTitle(res.getString(R.string.time_zone_title));
        publicBack(this);

        hubTimePicker = (TimePicker) findViewById(R.id.hubTimePicker);
        hubTimePicker.setIs24HourView(true);
        currentTime = (TextView) findViewById(R.id.currentTimeText);
        newTimeZone = (TextView) findViewById(R.id.newTimeZone);
        hubTimeZone = (TextView) findViewById(R.id.hubTimeZone);
        if(application.getHubBean()!=null)
            new TimeZoneValues(this, gethubtimezone).getTimeZone(application.getHubBean());

        //Get Timezone
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        SimpleDateFormat offsetFormat = new SimpleDateFormat("Z", Locale.US);
        // device offset hours with sign, e.g. "+08" or "-05"
        hub_time = offsetFormat.format(currentLocalTime).substring(0,3);
        // A leading '+' is removed before parsing, so "+08" gives 8, while "-05" is parsed
        // directly as -5. The offset's minutes are dropped, so +0530 becomes 5. Until the picker
        // moves, hub_time still holds this three-character text.
        if(hub_time.charAt(0) =='+')
            currentTimeZone = Integer.valueOf(hub_time.substring(1,3));
        else
            currentTimeZone = Integer.valueOf(hub_time);
        cal.setTime(currentLocalTime);
        // The device's wall-clock hour at creation is the baseline for the picker listener; it is
        // not refreshed later.
        today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        currentTime.setText(res.getString(R.string.time_zone_prompt_1) + getCurrentTimeFromDevice() + res.getString(R.string.time_zone_prompt_2));
         hubTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
             @Override
             public void onTimeChanged(TimePicker view, int hour, int minute) {

                 m_Sch_Time =  hour+":"+minute;
                 // The hub offset is the device offset plus (picked hour minus device hour).
                 // Example: a device at +8 with local hour 10 and a pick of 15 gives hr 5 and
                 // newHr 13. That wraps to -11, so hub_time becomes "-11" and the label shows
                 // UTC-11.
                 int hr = hour - today.hour;
                 int newHr = currentTimeZone + hr;
                 // keep the offset within -12..+12
                 if (newHr > 12) {
                     // Example: 14 → 14 - 24 = -10, and 24 → 0.
                     newHr -=24;
                 }
                 else if (newHr < -12) {
                     // Example: -14 → -14 + 24 = 10, and -24 → 0.
                     newHr +=24;
                 }


                 // Offsets of zero or more get an explicit '+', so 0 becomes "+0"; negative values
                 // already carry their '-'.
                 if (newHr >= 0) {
                     hub_time = "+" + newHr ;
                     newTimeZone.setText("UTC" + hub_time);
                 } else {
                     hub_time = "" + newHr ;
                     newTimeZone.setText("UTC" + hub_time);

                 }
             }
         });
    }

    @Override
    public void onTaskComplete(String ResultObject) {
        Log.d("TimeZone ResultObject", ResultObject);
        try {
            JSONObject js = new JSONObject(ResultObject);
            int errno = js.getInt("errno");
            if (errno == 0) {

                // With flag "get_tz", data.hub_time is shown and then at once replaced by the
                // prompt with the device time. hub_tz keeps data.tz without '+'. hub_time is cut
                // before its last ':', so "10:15:30" becomes "10:15". With flag "tz_saved", only
                // the saved message is shown.
                if (flag.equals("get_tz")) {
                    hub_time = js.getJSONObject("data").getString("hub_time");
                    currentTime.setText(hub_time);
                    currentTime.setText(res.getString(R.string.time_zone_prompt_1) + getCurrentTimeFromDevice() + res.getString(R.string.time_zone_prompt_2));
                    hub_tz = js.getJSONObject("data").getString("tz");
                    hub_tz = hub_tz.replace("+", "");
                    hub_time = hub_time.substring(0, hub_time.lastIndexOf(":"));

                    System.out.println("data : " + js.getJSONObject("data"));

                } else if (flag.equals("tz_saved")) {
                    showAlertDialog(TimeZoneSettingsActivity.this, res.getString(R.string.time_zone_prompt_3));
                }
            } else {
                showAlertDialog(TimeZoneSettingsActivity.this, errno);
            }
        }
        catch (Exception e)
        {
            Log.i("TimeZone Exception", e.getMessage());
        }
    }


    public void saveDefaultTime(View v){
        // The flag is switched before the request, so a reply handled by onTaskComplete shows the
        // saved message instead of parsing time data.
        flag = "tz_saved";
        if(application.getHubBean()!=null){
            // hub_time is what the picker last produced, or the device offset text from onCreate
            // if the picker never moved.
            new TimeZoneValues(this, timezonelistener).setTimeZone(application.getHubBean(), hub_time);
        } else{
            showAlertDialog(TimeZoneSettingsActivity.this, res.getString(R.string.no_hub_is_selected_prompt));
        }
    }

    /**
     * Formats the device's current local time as 24-hour HH:mm, e.g. "09:05", for the prompt
     * around the current time.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentTimeFromDevice() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }
}
