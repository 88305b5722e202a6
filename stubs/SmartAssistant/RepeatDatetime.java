// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class RepeatDatetime extends JceStruct {
    public int repeat_datetime_type = 0;
    public IntervalDatetime interval = null;

    public RepeatDatetime() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(repeat_datetime_type, 0);
        if (interval != null) {
            out.write(interval, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        repeat_datetime_type = in.read(repeat_datetime_type, 0, false);
        interval = in.readStruct(IntervalDatetime.class, 1, false);
    }
}
