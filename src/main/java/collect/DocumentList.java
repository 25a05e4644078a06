/*
 * Holds a fixed RegularSequence of documents and returns it unchanged from getDocuments.
 */
package collect;

public class DocumentList {
  private final RegularSequence documents;
  public DocumentList(RegularSequence documents) { this.documents = documents; }
  public RegularSequence getDocuments() { return documents; }
}
