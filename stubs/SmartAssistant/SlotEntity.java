// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class SlotEntity extends JceStruct {
    public String original_text = "";
    public String text = "";

    public SlotEntity() {
    }

    public SlotEntity(String original_text, String text) {
        this.original_text = original_text;
        this.text = text;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (original_text != null) {
            out.write(original_text, 0);
        }
        if (text != null) {
            out.write(text, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        original_text = in.readString(0, false);
        text = in.readString(1, false);
    }
}
