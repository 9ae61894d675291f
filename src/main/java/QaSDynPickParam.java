/**
 * Extends the picked DSCP with the monitored delay estimate, which the dynamic mapper stores in
 * the stream table.
 */
class QaSDynPickParam extends QaSPickParam {
   float monRes;

   public QaSDynPickParam(int dscp, float res) {
      super(dscp);
      monRes = res;
   }
}
