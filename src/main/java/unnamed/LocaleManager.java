/*
 * Serves localized UI strings by numeric id through one lazily created shared instance. load must
 * run before getString, which forwards the id to the bundle that load read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LocaleManager {
  private static LocaleManager instance;
  private String locale = "en_US";
  private TextResourceBundle strings;

  public static LocaleManager getInstance() {
    if (instance == null) {
      instance = new LocaleManager();
    }

    return instance;
  }

  public final void load() {
    try {
      this.strings = this.loadBundle("UIResources");
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private TextResourceBundle loadBundle(String name) {
    try {
      // For locale en_US this opens /locale/l10n/UIResources_en_US.properties; a missing resource
      // gives a null bundle instead of an exception.
      InputStream stream = this.getClass().getResourceAsStream("/locale/l10n/" + name + "_" + this.locale + ".properties");
      return stream != null ? TextResourceBundle.load(this.locale, stream, name) : null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public final String getString(int id) {
    return this.strings.getString(id);
  }
}
