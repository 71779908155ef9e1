// Stand-in for the engine's network listener: search results and route responses.
package core;

import java.util.ArrayList;
import java.util.HashMap;

public interface ListCallback {
    void onSearch(ArrayList vec, String mode);

    void onRespons(String route, HashMap params);
}
