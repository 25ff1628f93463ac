// Stand-in for the Garleren audience SDK's callback (see SdkSettings).
package garleren;

import java.util.ArrayList;
import java.util.HashMap;

public interface AudienceCallback {
    void onTagsUpdated(HashMap<String, ArrayList<String>> map);

    void onTagsUpdateError(int code, String message);
}
