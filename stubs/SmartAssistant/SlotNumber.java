// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class SlotNumber extends JceStruct {
    public String original_text = "";
    public int number_type = 0;
    public long integer = 0L;
    public double decimal = 0.0;
    public String fraction = "";
    public int ordinal = 0;

    public SlotNumber() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (original_text != null) {
            out.write(original_text, 0);
        }
        out.write(number_type, 1);
        out.write(integer, 2);
        out.write(decimal, 3);
        if (fraction != null) {
            out.write(fraction, 4);
        }
        out.write(ordinal, 5);
    }

    @Override
    public void readFrom(JceInputStream in) {
        original_text = in.readString(0, false);
        number_type = in.read(number_type, 1, false);
        integer = in.read(integer, 2, false);
        decimal = in.read(decimal, 3, false);
        fraction = in.readString(4, false);
        ordinal = in.read(ordinal, 5, false);
    }
}
