/*
 * validate reads example/d6.xml, applies the replacement pairs to its text, writes the result to a
 * temp file and runs Validator on it as the host does. errors wraps validate with a fresh Info and
 * no connection, and assertOnly demands exactly one error with a given prefix. Each test breaks
 * the example in one place and checks the error that comes back, or checks what a good file fills
 * into Info.
 */
package rennerix;

import dec.Info;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Validation through rennerix.Validator, joined as the host joins it, on the example file with
 * the given (text, replacement) pairs applied.
 */
class ValidatorTest {

  static List<String> validate(Info info, boolean periodOnly, Connection connection, String... replacements)
      throws Exception {
    String xml = Files.readString(Path.of("example/d6.xml"));
    // Each pair replaces every occurrence of its text, working on the text that the earlier pairs
    // left, so a later pair can match a replacement made by an earlier one.
    for (int i = 0; i < replacements.length; i += 2) {
      xml = xml.replace(replacements[i], replacements[i + 1]);
    }
    Path file = Files.createTempFile("d6", ".xml");
    Files.writeString(file, xml);
    return new Validator().validate(file.toString(), info, periodOnly, connection);
  }

  private static List<String> errors(String... replacements) throws Exception {
    return validate(new Info(), false, null, replacements);
  }

  private static void assertOnly(String code, List<String> errors) {
    assertEquals(1, errors.size(), errors.toString());
    assertTrue(errors.get(0).startsWith(code), errors.toString());
  }

  @Test
  void goodFileGivesNoErrorsAndFillsInfo() throws Exception {
    Info info = new Info();
    assertEquals(List.of(), validate(info, false, null));
    assertEquals("2020", info._an);
    assertEquals("11", info._luna);
    assertEquals("12345674", info._cif);
    assertEquals("contact@exemplu.example", info._mail);
    assertEquals("6201", info._values.get("caen"));
    // cif_S gathers each sedii's value, each one followed by an underscore.
    assertEquals("23456783_34567892_", info._values.get("cif_S"));
  }

  @Test
  void periodOnlyReadsNothingElse() throws Exception {
    Info info = new Info();
    // Removing nume and renaming sedii to an unknown tag would give errors on a full read, so the
    // empty list shows that the read stopped once the period was known.
    assertEquals(List.of(), validate(info, true, null, "nume=\"Ion Popescu\"", "", "<sedii", "<necunoscut"));
    assertEquals("2020", info._an);
    assertEquals("11", info._luna);
    assertNull(info._cif);
  }

  @Test
  void periodBefore2020GetsNoRuleSet() throws Exception {
    Info info = new Info();
    // With the year 2019 the missing-rule-set error must come last, and cif stays null because the
    // full pass that sets it never runs.
    List<String> errors = validate(info, false, null, "an=\"2020\"", "an=\"2019\"");
    assertTrue(errors.get(errors.size() - 1).contains("nu exista validare pentru perioada 2019-11"), errors.toString());
    assertNull(info._cif);
  }

  @Test
  void ruleR19TiesBifaObiectToBifaCN() throws Exception {
    // R19 fires both when Bifa_CN changes to 2 and when Bifa_obiect is removed.
    assertOnly("R19", errors("Bifa_CN=\"1\"", "Bifa_CN=\"2\""));
    assertOnly("R19", errors("Bifa_obiect=\"2\"", ""));
  }

  @Test
  void ruleR25WantsBifaSediiForSedii() throws Exception {
    assertOnly("R25", errors("Bifa_sedii=\"1\"", ""));
  }

  @Test
  void ruleR26() throws Exception {
    // The first case turns every 34567892 into 23456783, so cif_S repeats; the second makes a
    // cif_S equal to the declarant's cif.
    assertOnly("R26 ERR -   cif sediu neunic: cif_S din <Sedii>  (23456783) nu este unic",
        errors("34567892", "23456783"));
    assertOnly("R26: cif12345674)<>cif_sediu (12345674)", errors("cif_S=\"34567892\"", "cif_S=\"12345674\""));
  }

  @Test
  void attributeChecks() throws Exception {
    assertOnly("nume: atribut obligatoriu lipsa", errors("nume=\"Ion Popescu\"", ""));
    assertOnly("luna", errors("luna=\"11\"", "luna=\"13\""));
    assertOnly("judet_D", errors("judet_D=\"40\"", "judet_D=\"41\""));
    // Every 6201 in the file becomes 0000, a code that the caen check rejects.
    assertOnly("caen", errors("6201", "0000"));
    assertOnly("cif: CUI invalid", errors("cif=\"12345674\"", "cif=\"RO12345674\""));
    // An attribute that no nextAttribute* call asks for is reported by its name as unknown.
    assertOnly("cod: atribut necunoscut", errors("<sedii cif_S=\"34567892\"", "<sedii cod=\"1\" cif_S=\"34567892\""));
  }

  @Test
  void tagOutOfOrderIsAStructureError() throws Exception {
    // a sedii inside a sedii: its start, and the outer one's end after an end
    assertEquals(List.of("structura: tag sedii in pozitie incorecta", "structura: tag sedii in pozitie incorecta"),
        errors("<sedii cif_S=\"23456783\"/>", "<sedii cif_S=\"23456783\">", "<sedii cif_S=\"34567892\"/>",
            "<sedii cif_S=\"34567892\"/></sedii>"));
  }
}
