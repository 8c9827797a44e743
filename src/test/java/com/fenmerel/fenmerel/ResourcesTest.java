/*
 * Logs a member in through TestSupport and checks the main screen's menus. The drawer must hold 22
 * entries, counting each submenu by its items, and the bottom navigation must hold exactly five
 * items in a fixed order.
 */
package com.fenmerel.fenmerel;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ResourcesTest {

    @Test
    public void loggedInMainActivityInflatesDrawerAndBottomNavigation() throws Exception {
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int items = 0;
        for (int i = 0; i < drawer.size(); i++) {
            // A submenu header adds its children's count instead of itself and a plain item adds
            // 1, so a header with 3 children adds 3.
            items += drawer.getItem(i).hasSubMenu() ? drawer.getItem(i).getSubMenu().size() : 1;
        }
        assertEquals(22, items);
        Menu bottom = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        int[] order = {R.id.nav_home, R.id.nav_search, R.id.nav_add, R.id.nav_heart, R.id.nav_message};
        assertEquals(order.length, bottom.size());
        for (int i = 0; i < order.length; i++) assertEquals(order[i], bottom.getItem(i).getItemId());
    }
}
