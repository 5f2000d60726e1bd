/*
 * Wraps one navigation-drawer entry in an activity's layout: a root view, a selector mark, an icon
 * and a label, each found through a view id that a DrawerItems object supplies. Callers toggle the
 * whole entry's visibility and switch it between a selected look (selector shown, icon and label
 * tinted blue) and an unselected look (selector hidden, both white).
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.DrawerItems;

public class DrawerItemHolder {

    private View rootView;
    private ImageView selector, icon;
    private TextView text;

    public DrawerItemHolder(Activity act, DrawerItems drawerItems) {
        ButterKnife.bind(act);
        this.rootView = act.findViewById(drawerItems.getBtn_id());
        this.selector = act.findViewById(drawerItems.getSelector_id());
        this.icon = act.findViewById(drawerItems.getIcon_id());
        this.text = act.findViewById(drawerItems.getTxt_id());
    }

    public void setItemVisable() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void setItemGone() {
        rootView.setVisibility(View.GONE);
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    public boolean isVisible(){
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setItemSelectable() {
        selector.setVisibility(View.VISIBLE);
        icon.setColorFilter(rootView.getContext().getResources().getColor(R.color.colorBlueDeep));
        text.setTextColor(rootView.getContext().getResources().getColor(R.color.colorBlueDeep));
    }

    /**
     * Runs only when the selector is not already INVISIBLE, so repeated calls leave the icon and
     * label untouched; a VISIBLE or a GONE selector both count as needing the reset.
     */
    public void setItemUnselectable() {
        if(selector.getVisibility() != View.INVISIBLE) {
            selector.setVisibility(View.INVISIBLE);
            icon.setColorFilter(Color.WHITE);
            text.setTextColor(Color.WHITE);
        }
    }

    /**
     * Null-tolerant helper that hides only an entry that is currently VISIBLE; checkAndShow below
     * mirrors it.
     */
    public static void checkAndHide(DrawerItemHolder holder){
        if (holder != null && holder.isVisible()) holder.setItemGone();
    }

    public static void checkAndShow(DrawerItemHolder holder){
        if (holder != null && !holder.isVisible()) holder.setItemVisable();
    }

}
