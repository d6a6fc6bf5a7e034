/*
 * Validator subclass that registers declaration d6 with one date/version table entry when
 * constructed.
 */
package rennerix;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {
  public static final String DECLARATION_name = "d6";

  private static final String[] _dateVersionTable = {
    "2020-01 J1.0.0 0 0 2020-12-03"
  };

  /**
   * Constructor.
   */
  public Validator() {
    initialize(DECLARATION_name, _dateVersionTable);
  }
}
