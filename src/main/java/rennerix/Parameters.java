/*
 * Lookup lists D6 validates against, plus a pair index that DataObjectRoot.setParams writes.
 */
package rennerix;

public abstract class Parameters {
  public static final String DECLARATION_name = "d6";
  public String[] nomenclat_caen;
  public int _indexOfPair;
  public Long[] _cod_jud; 
}
