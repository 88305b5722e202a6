// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class IntervalDatetime extends JceStruct {
    public Datetime start = null;
    public Datetime end = null;

    public IntervalDatetime() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (start != null) {
            out.write(start, 0);
        }
        if (end != null) {
            out.write(end, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        start = in.readStruct(Datetime.class, 0, false);
        end = in.readStruct(Datetime.class, 1, false);
    }
}
