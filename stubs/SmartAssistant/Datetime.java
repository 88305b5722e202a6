// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class Datetime extends JceStruct {
    public String original_text = "";
    public int year = 0;
    public int mon = 0;
    public int day = 0;
    public int hour = 0;
    public int min = 0;
    public int sec = 0;
    public int week = 0;
    public String date = "";
    public String time = "";
    public int period_of_day = 0;
    public int calendar_type_of_text = 0;
    public int express_type = 0;

    public Datetime() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (original_text != null) {
            out.write(original_text, 0);
        }
        out.write(year, 1);
        out.write(mon, 2);
        out.write(day, 3);
        out.write(hour, 4);
        out.write(min, 5);
        out.write(sec, 6);
        out.write(week, 7);
        if (date != null) {
            out.write(date, 8);
        }
        if (time != null) {
            out.write(time, 9);
        }
        out.write(period_of_day, 10);
        out.write(calendar_type_of_text, 11);
        out.write(express_type, 12);
    }

    @Override
    public void readFrom(JceInputStream in) {
        original_text = in.readString(0, false);
        year = in.read(year, 1, false);
        mon = in.read(mon, 2, false);
        day = in.read(day, 3, false);
        hour = in.read(hour, 4, false);
        min = in.read(min, 5, false);
        sec = in.read(sec, 6, false);
        week = in.read(week, 7, false);
        date = in.readString(8, false);
        time = in.readString(9, false);
        period_of_day = in.read(period_of_day, 10, false);
        calendar_type_of_text = in.read(calendar_type_of_text, 11, false);
        express_type = in.read(express_type, 12, false);
    }
}
