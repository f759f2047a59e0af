/*
 * Supplies fixed English text for a resource bundle, mapping keys such as "Maket_Open" to labels
 * like "Open". ListResourceBundle calls getContents to build its key lookup.
 */
import java.util.ListResourceBundle;

public class Desc extends ListResourceBundle 
{
    /**
     * Returns the shared static array itself, not a copy, and the bundle reads it when building
     * its lookup.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Each row is a {key, value} pair; a group key like "Material" comes first, followed by its
     * underscore-suffixed entries.
     */
    static final Object[][] contents = {
      {"Maket", "Maket"},
      {"Maket_Open", "Open"},
      {"Maket_New", "New"},
      {"Maket_Save", "Save"},
      {"Maket_SaveAs", "Save as.."},
      {"Maket_Templ", "Template"},
      {"Maket_Prop", "Property"},
      {"Maket_Print", "Print"},
      {"Maket_Exit", "Exit"},
      {"Material", "Material"},
      {"Material_Delete", "Delete"},
      {"Material_New", "New"},
      {"Material_Templ", "Template"},
      {"Material_Prop", "Property"},
      {"Object", "Object"},
      {"Object_Delete", "Delete"},
      {"Object_New", "New"},
      {"Object_Templ", "Template"},
      {"Object_Prop", "Property"},
      {"Option", "Option"},
      {"Option_Prop", "Property"},
      {"Help", "Help"}
    };
}
