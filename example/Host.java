import dec.Info;
import rennerix.Validator;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Example of the host's part: hands rennerix.Validator one D6 file and prints what comes back.
 * Arguments: FILE [--period | --load JDBC_URL DECLARATION_ID]
 */
public class Host {
  public static void main(String[] args) throws Exception {
    Info info = new Info();
    boolean periodOnly = args.length > 1 && args[1].equals("--period");
    Connection connection = null;
    if (args.length > 3 && args[1].equals("--load")) {
      connection = DriverManager.getConnection(args[2]);
      info._decId = Long.parseLong(args[3]);
    }
    for (String error : new Validator().validate(args[0], info, periodOnly, connection)) {
      System.out.println("eroare " + error);
    }
    for (Field field : Info.class.getFields()) {
      System.out.println(field.getName() + " = " + field.get(info));
    }
    if (connection != null) {
      connection.close();
    }
  }
}
