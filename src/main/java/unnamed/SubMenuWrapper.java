/*
 * Adapts a SubMenuBuilder to the platform SubMenu interface on top of MenuWrapper. Each header and
 * icon setter forwards to the builder and returns this wrapper, so chained calls stay on the
 * wrapper. getItem wraps the builder's item through wrapMenuItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.SubMenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class SubMenuWrapper extends MenuWrapper implements SubMenu {

  /**
   * Kept as a SubMenuBuilder so the header and icon calls reach it directly.
   */
  private final SubMenuBuilder subMenu;

  SubMenuWrapper(Context context, SubMenuBuilder subMenu) {
    super(context, subMenu);
    this.subMenu = subMenu;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes) {
    subMenu.setHeaderTitle(titleRes);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title) {
    subMenu.setHeaderTitle(title);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes) {
    subMenu.setHeaderIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon) {
    subMenu.setHeaderIcon(icon);
    return this;
  }

  @Override
  public SubMenu setHeaderView(View view) {
    subMenu.setHeaderView(view);
    return this;
  }

  @Override
  public void clearHeader() {
    subMenu.clearHeader();
  }

  @Override
  public SubMenu setIcon(int iconRes) {
    subMenu.setIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon) {
    subMenu.setIcon(icon);
    return this;
  }

  @Override
  public MenuItem getItem() {
    // The item goes through wrapMenuItem, so callers get a wrapped item rather than the builder's
    // own.
    return wrapMenuItem(subMenu.getItem());
  }
}
