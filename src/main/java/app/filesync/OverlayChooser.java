package app.filesync;

import app.restaurant.core.StringUtils;

import java.util.Vector;

/**
 * A sync plan: the folders to sync, each with its directions, one spec a path. Serialized as the
 * specs' forms joined by ',' (e.g. "tracks@true@true@false").
 */
public class OverlayChooser {

  /** The empty plan. */
  public static final OverlayChooser NONE = new OverlayChooser();

  /**
   * At most one spec per path, in the order the paths were first added; serialize follows this
   * order.
   */
  private final Vector<SyncFolderSpec> folders = new Vector<SyncFolderSpec>();

  /** A plan read from its serialized form; null or empty gives an empty plan. */
  public static OverlayChooser parse(String data) {
    OverlayChooser plan = new OverlayChooser();
    if(StringUtils.isEmpty(data)) return plan;

    String[] specs = StringUtils.splitNonEmpty(data, ',', 0);
    for(int i = 0; i < specs.length; i++) {
      SyncFolderSpec spec = SyncFolderSpec.parse(specs[i]);
      // A spec SyncFolderSpec.parse rejects is dropped; a repeated path is merged into the first.
      if(spec != null) plan.addFolder(spec);
    }
    return plan;
  }

  public String serialize() {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < folders.size(); i++) {
      // Two specs "a@x" and "b@y" give "a@x,b@y", which parse reads back.
      if(i > 0) sb.append(',');
      sb.append(folders.elementAt(i).serialize());
    }
    return sb.toString();
  }

  /** Adds the folder; a folder of the same path already in the plan takes its directions too. */
  public void add(SyncFolderSpec spec) {
    addFolder(spec);
  }

  public void addFolder(SyncFolderSpec spec) {
    for(int i = 0; i < folders.size(); i++) {
      SyncFolderSpec old = folders.elementAt(i);
      if(old.getPath().equals(spec.getPath())) {
        // The merged spec takes the old one's place, so the path keeps its position.
        folders.setElementAt(old.merge(spec), i);
        return;
      }
    }
    folders.addElement(spec);
  }

  /** A new plan with the folders of both; this plan stays as it is. */
  public OverlayChooser merge(OverlayChooser other) {
    OverlayChooser plan = new OverlayChooser();
    // This plan's paths come first, then the other's new ones; a null other gives a copy of this
    // plan.
    for(int i = 0; i < folders.size(); i++) plan.addFolder(folders.elementAt(i));
    if(other != null) {
      for(int i = 0; i < other.folders.size(); i++) plan.addFolder(other.folders.elementAt(i));
    }
    return plan;
  }

  /** The plan for changes made on the client: its folders are only sent to the server. */
  public OverlayChooser clientOnly() {
    OverlayChooser plan = new OverlayChooser();
    // Each folder keeps its path; only its directions change.
    for(int i = 0; i < folders.size(); i++) plan.addFolder(folders.elementAt(i).toServerOnly());
    return plan;
  }

  /** The plan for changes made on the server: its folders are only fetched to the client. */
  public OverlayChooser serverOnly() {
    OverlayChooser plan = new OverlayChooser();
    for(int i = 0; i < folders.size(); i++) plan.addFolder(folders.elementAt(i).toClientOnly());
    return plan;
  }

  public boolean isEmpty() {
    return folders.isEmpty();
  }

  public SyncFolderSpec[] getFolders() {
    SyncFolderSpec[] spec = new SyncFolderSpec[folders.size()];
    // A copy: changing the array leaves the plan as it is.
    folders.copyInto(spec);
    return spec;
  }

  public String toString() {
    return serialize();
  }
}
