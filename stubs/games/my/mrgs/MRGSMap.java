// Stand-in for the MRGS SDK's MRGSMap (games.my.mrgs): the payload of a notification.
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
}
