// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

import java.util.ArrayList;

public final class Semantic extends JceStruct {
    public String query = "";
    public String domain = "";
    public String intent = "";
    public ArrayList<SemanticSlot> slots = null;
    public boolean session_complete = false;

    public Semantic() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (query != null) {
            out.write(query, 0);
        }
        if (domain != null) {
            out.write(domain, 1);
        }
        if (intent != null) {
            out.write(intent, 2);
        }
        if (slots != null) {
            out.write(slots, 3);
        }
        out.write(session_complete, 4);
    }

    @Override
    public void readFrom(JceInputStream in) {
        query = in.readString(0, false);
        domain = in.readString(1, false);
        intent = in.readString(2, false);
        slots = in.readList(new SemanticSlot(), 3, false);
        session_complete = in.read(session_complete, 4, false);
    }
}
