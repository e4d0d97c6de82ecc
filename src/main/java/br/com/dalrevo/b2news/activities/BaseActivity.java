package br.com.dalrevo.b2news.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dalrevo.b2news.R;

/**
 * Common base of the app's activities.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Adds the main menu's unread badge, without its search item. Tapping the badge finishes with
     * load_notifications, which MainActivity reads to open the notification list.
     */
    protected void addUnreadBadge(Menu menu, int unreadCount) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.menu_search).setVisible(false);
        MenuItem menuNotifications = menu.findItem(R.id.menu_notifications);
        TextView txtCount = (TextView) menuNotifications.getActionView().findViewById(R.id.txtCount);
        txtCount.setText(String.format("%d", unreadCount));
        // The action view takes taps itself, so it needs its own listener besides the item's.
        txtCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        menuNotifications.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openNotifications();
                return true;
            }
        });
    }

    private void openNotifications() {
        Intent data = new Intent();
        data.putExtra("load_notifications", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
