/*
 * A Menu that forwards each call to the menu given at construction and adds no behaviour of its
 * own. Items returned by findItem and getItem pass through wrapMenuItem, which hands them back
 * unchanged here. A subclass can override it to return items of its own. Items created by add and
 * addSubMenu come straight from the wrapped menu and do not pass through that hook.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/** Menu that hands every call to the wrapped menu; SubMenuWrapper builds on it. */
class MenuWrapper implements Menu {
  /**
   * Package-visible, so subclasses in this package can reach it.
   */
  final Context context;
  private final Menu menu;

  MenuWrapper(Context context, Menu menu) { this.context = context; this.menu = menu; }

  /**
   * This hook has only two callers, findItem and getItem. It can receive null, because findItem
   * yields null for an id the menu lacks, so an override must accept null.
   */
  MenuItem wrapMenuItem(MenuItem item) { return item; }

  /**
   * The new item is returned directly from the wrapped menu, so it is never passed to
   * wrapMenuItem.
   */
  @Override public MenuItem add(CharSequence title) { return menu.add(title); }
  @Override public MenuItem add(int titleRes) { return menu.add(titleRes); }
  @Override public MenuItem add(int g, int id, int o, CharSequence title) { return menu.add(g, id, o, title); }
  @Override public MenuItem add(int g, int id, int o, int titleRes) { return menu.add(g, id, o, titleRes); }
  @Override public SubMenu addSubMenu(CharSequence title) { return menu.addSubMenu(title); }
  @Override public SubMenu addSubMenu(int titleRes) { return menu.addSubMenu(titleRes); }
  @Override public SubMenu addSubMenu(int g, int id, int o, CharSequence title) { return menu.addSubMenu(g, id, o, title); }
  @Override public SubMenu addSubMenu(int g, int id, int o, int titleRes) { return menu.addSubMenu(g, id, o, titleRes); }
  /**
   * Returns the number of items the wrapped menu added. It fills outSpecificItems in place.
   */
  @Override public int addIntentOptions(int g, int id, int o, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
    return menu.addIntentOptions(g, id, o, caller, specifics, intent, flags, outSpecificItems);
  }
  @Override public void removeItem(int id) { menu.removeItem(id); }
  @Override public void removeGroup(int groupId) { menu.removeGroup(groupId); }
  @Override public void clear() { menu.clear(); }
  @Override public void setGroupCheckable(int group, boolean checkable, boolean exclusive) { menu.setGroupCheckable(group, checkable, exclusive); }
  @Override public void setGroupVisible(int group, boolean visible) { menu.setGroupVisible(group, visible); }
  @Override public void setGroupEnabled(int group, boolean enabled) { menu.setGroupEnabled(group, enabled); }
  @Override public boolean hasVisibleItems() { return menu.hasVisibleItems(); }
  /**
   * A missing id gives null from the wrapped menu, and that null goes into wrapMenuItem as is.
   */
  @Override public MenuItem findItem(int id) { return wrapMenuItem(menu.findItem(id)); }
  @Override public int size() { return menu.size(); }
  /**
   * An index out of range is handled, or rejected, by the wrapped menu before wrapMenuItem is
   * reached.
   */
  @Override public MenuItem getItem(int index) { return wrapMenuItem(menu.getItem(index)); }
  @Override public void close() { menu.close(); }
  @Override public boolean performShortcut(int keyCode, KeyEvent event, int flags) { return menu.performShortcut(keyCode, event, flags); }
  @Override public boolean isShortcutKey(int keyCode, KeyEvent event) { return menu.isShortcutKey(keyCode, event); }
  @Override public boolean performIdentifierAction(int id, int flags) { return menu.performIdentifierAction(id, flags); }
  @Override public void setQwertyMode(boolean isQwerty) { menu.setQwertyMode(isQwerty); }
}
