package app.filesync;

/**
 * Remembers the server's modified token after a plan was synced, so that the same plan can be
 * skipped while the server's folders have not changed.
 */
public class QuickCheckCache {

  private String plan, token;

  /**
   * Set by matches and kept by save, so save must follow a matches call for the plan that was
   * synced.
   */
  private String checkedPlan;

  /** Whether the plan was synced last when the server had this token. */
  public boolean matches(OverlayChooser plan, String token) {
    checkedPlan = plan.serialize();
    // Before the first save this.plan is null, so nothing matches.
    return checkedPlan.equals(this.plan) && token.equals(this.token);
  }

  /** Keeps the token for the plan last checked, once it has been synced. */
  public void save(String token) {
    this.plan = checkedPlan;
    this.token = token;
  }
}
