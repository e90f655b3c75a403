// Stand-in for androidx's AppCompatActivity: the platform Activity.
package f;

import android.app.Activity;
import android.app.FragmentManager;

public class b_2 extends Activity {
  public FragmentManager getSupportFragmentManager() {
    return getFragmentManager();
  }
}
