/*
 * Builds a two-part MIME message, the text body followed by the file as an attachment, and hands
 * it to Transport.send, which takes the SMTP host and port from the system properties the session
 * was created with.
 */
package rennerix.v0;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail with a file attached, through the SMTP server that the mail.smtp.* system
 * properties name.
 */
public class SendMail {

    public void sendAttach(String from, String to, String subject, String text, String filePath,
                           String fileName) throws Exception {
        // The session reads the mail.smtp.* properties when this line runs, so they must be set
        // before sendAttach is called; LoadTest points them at its GreenMail server.
        MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
        message.setFrom(new InternetAddress(from));
        // InternetAddress.parse accepts a comma-separated list, so to may name several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);

        MimeBodyPart body = new MimeBodyPart();
        body.setText(text);
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.attachFile(filePath);
        // The name the recipient sees is set here, apart from filePath, so it need not match the
        // file on disk.
        attachment.setFileName(fileName);
        message.setContent(new MimeMultipart(body, attachment));

        Transport.send(message);
    }
}
