// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

import java.util.ArrayList;

public final class SemanticSlot extends JceStruct {
    public String name = "";
    public String type = "";
    public int slot_struct = 0;
    public ArrayList<byte[]> values = null;

    public SemanticSlot() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (name != null) {
            out.write(name, 0);
        }
        if (type != null) {
            out.write(type, 1);
        }
        out.write(slot_struct, 2);
        if (values != null) {
            out.write(values, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        name = in.readString(0, false);
        type = in.readString(1, false);
        slot_struct = in.read(slot_struct, 2, false);
        values = in.readBytesList(3, false);
    }
}
