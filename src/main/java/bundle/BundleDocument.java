package bundle;

import java.util.Map;

/** A bundled document; fields is null for a document-metadata element. */
public class BundleDocument implements BundleElement {
  public final String name;
  public final Map<String, Object> fields;
  public BundleDocument(String name, Map<String, Object> fields) { this.name = name; this.fields = fields; }
}
