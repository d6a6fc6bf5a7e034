/*
 * Runs the validator with a live JDBC connection so the declaration is written to PostgreSQL and
 * mailed, then checks both the stored rows and what a local GreenMail SMTP server received. Before
 * each test, setUp reruns the d6_loader schema script, starts GreenMail, points the mail.smtp.*
 * system properties at it and writes a small PDF at a fixed path; tearDown stops the server and
 * closes the connection. loaded reads back through currval, so it must run on the same connection
 * after load has inserted a row.
 */
package rennerix;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import dec.Info;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A load into this machine's PostgreSQL (schema from src/main/sql/d6_loader.sql), its mail going to
 * a local GreenMail server.
 */
class LoadTest {
  private static final long DEC_ID = 4242;
  /**
   * setUp creates this absolute path's folders and file, so the run needs write access there.
   */
  private static final Path PDF = Path.of("/D112/SURSAAIX/" + DEC_ID + ".pdf");

  private Connection connection;
  private GreenMail mail;

  @BeforeEach
  void setUp() throws Exception {
    // The d6.db.url system property overrides this default local database URL.
    connection = DriverManager.getConnection(
        System.getProperty("d6.db.url", "jdbc:postgresql://localhost:5432/test?user=postgres"));
    // The whole script runs as one statement before every test, so each test starts from whatever
    // the script leaves in d6_loader.
    connection.createStatement().execute(Files.readString(Path.of("src/main/sql/d6_loader.sql")));
    mail = new GreenMail(ServerSetupTest.SMTP);
    mail.start();
    // These are set before load runs, so the Session built in SendMail picks up GreenMail's host
    // and port.
    System.setProperty("mail.smtp.host", ServerSetupTest.SMTP.getBindAddress());
    System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
    Files.createDirectories(PDF.getParent());
    Files.writeString(PDF, "%PDF-1.4");
  }

  @AfterEach
  void tearDown() throws Exception {
    mail.stop();
    connection.close();
  }

  // Loads the example with one rule error (R19).
  private List<String> load() throws Exception {
    Info info = new Info();
    info._decId = DEC_ID;
    return ValidatorTest.validate(info, false, connection, "Bifa_CN=\"1\"", "Bifa_CN=\"2\"");
  }

  // cif and status of the D6 that this session inserted last, with each of its sedii's cif_S
  private List<String> loaded() throws Exception {
    // In PostgreSQL, currval is per session, so this sees only the d6 row whose id this connection
    // last drew from the sequence, and it fails if none has been drawn yet.
    ResultSet rows = connection.createStatement().executeQuery("SELECT d.cif, d.status, s.cif_s FROM d6_loader.d6 d"
        + " JOIN d6_loader.sedii s ON s.d6_id = d.id WHERE d.id = currval('d6_loader.d6_id_seq') ORDER BY s.id");
    List<String> loaded = new ArrayList<>();
    while (rows.next()) {
      loaded.add(rows.getString(1) + " " + rows.getInt(2) + " " + rows.getString(3));
    }
    return loaded;
  }

  @Test
  void loadsTheDeclarationAndEndsItWithItsStatus() throws Exception {
    List<String> errors = load();
    assertEquals(1, errors.size(), errors.toString());
    assertTrue(errors.get(0).startsWith("R19"), errors.toString());
    // With the single R19 error the stored status is 1, and there is one row per sedii, ordered by
    // their ids.
    assertEquals(List.of("12345674 1 23456783", "12345674 1 34567892"), loaded());
  }

  @Test
  void mailsThePdfToTheAddressTheDatabaseReturns() throws Exception {
    load();
    MimeMessage[] received = mail.getReceivedMessages();
    assertEquals(1, received.length);
    assertEquals("contact@exemplu.example", received[0].getAllRecipients()[0].toString());
    assertEquals(DEC_ID + ".pdf", ((MimeMultipart) received[0].getContent()).getBodyPart(1).getFileName());
  }

  @Test
  void aMailThatFailsIsAnErrorOfTheLoad() throws Exception {
    // Without the PDF the mail fails; the load reports this as a second error, stores status 2 and
    // nothing reaches GreenMail.
    Files.delete(PDF);
    List<String> errors = load();
    assertEquals(2, errors.size(), errors.toString());
    assertTrue(errors.get(1).startsWith("eroare transmitere email"), errors.toString());
    assertEquals("12345674 2 23456783", loaded().get(0));
    assertEquals(0, mail.getReceivedMessages().length);
  }
}
