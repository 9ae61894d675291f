/**
 * Carries the DSCP the mapper picked; 0 means the session is denied.
 */
class QaSPickParam {
  int dscp;

  public QaSPickParam(int p_dscp) {
    dscp = p_dscp;
  }
}
