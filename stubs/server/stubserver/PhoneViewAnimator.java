// Stand-in for the phone's ViewAnimator (ViewSwitcher, ViewFlipper): replaces Robolectric's shadow, which keeps
// its own displayed child, with none of its own, so the framework's code shows and reports the panes as on a
// phone. Registered in src/test/resources/robolectric.properties.
package stubserver;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class PhoneViewAnimator extends ShadowViewGroup {
}
