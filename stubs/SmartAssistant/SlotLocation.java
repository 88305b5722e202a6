// Stand-in for the speech SDK's semantic protocol struct (JCE), which no registry serves.
package SmartAssistant;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;

public final class SlotLocation extends JceStruct {
    public String original_text = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String town = "";
    public String street = "";
    public String title = "";
    public double latitude = 0.0;
    public double longitude = 0.0;
    public byte[] vLBSKeyData = null;

    public SlotLocation() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (original_text != null) {
            out.write(original_text, 0);
        }
        if (country != null) {
            out.write(country, 1);
        }
        if (province != null) {
            out.write(province, 2);
        }
        if (city != null) {
            out.write(city, 3);
        }
        if (district != null) {
            out.write(district, 4);
        }
        if (town != null) {
            out.write(town, 5);
        }
        if (street != null) {
            out.write(street, 6);
        }
        if (title != null) {
            out.write(title, 7);
        }
        out.write(latitude, 8);
        out.write(longitude, 9);
        if (vLBSKeyData != null) {
            out.write(vLBSKeyData, 10);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        original_text = in.readString(0, false);
        country = in.readString(1, false);
        province = in.readString(2, false);
        city = in.readString(3, false);
        district = in.readString(4, false);
        town = in.readString(5, false);
        street = in.readString(6, false);
        title = in.readString(7, false);
        latitude = in.read(latitude, 8, false);
        longitude = in.read(longitude, 9, false);
        vLBSKeyData = in.read(vLBSKeyData, 10, false);
    }
}
