// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class SlotDatetime extends JceStruct {
    public String original_text = "";
    public int type = 0;
    public boolean is_valid = false;
    public String old_json = "";
    public Datetime datetime = null;
    public IntervalDatetime interval = null;
    public RepeatDatetime repeat = null;

    public SlotDatetime() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (original_text != null) {
            out.write(original_text, 0);
        }
        out.write(type, 1);
        out.write(is_valid, 2);
        if (old_json != null) {
            out.write(old_json, 3);
        }
        if (datetime != null) {
            out.write(datetime, 4);
        }
        if (interval != null) {
            out.write(interval, 5);
        }
        if (repeat != null) {
            out.write(repeat, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        original_text = in.readString(0, false);
        type = in.read(type, 1, false);
        is_valid = in.read(is_valid, 2, false);
        old_json = in.readString(3, false);
        datetime = in.readStruct(Datetime.class, 4, false);
        interval = in.readStruct(IntervalDatetime.class, 5, false);
        repeat = in.readStruct(RepeatDatetime.class, 6, false);
    }
}
