/*
 * Tablet tab screen: a MainBaseActivity whose only change is setting the inherited layoutId to the
 * tablet tab layout.
 */
package dk.alvelor.mymovies2forandroidlib.gui.tablet;

import dk.alvelor.mymovies2forandroidlib.gui.base.MainBaseActivity;
import dk.alvelor.mymovies2forandroidpro.R;

public class TabletTabActivity extends MainBaseActivity {
    public TabletTabActivity() {
        super();
        layoutId = R.layout.tablet_tab_layout;
    }
}
