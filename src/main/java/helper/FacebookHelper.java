package helper;

/**
 * Created by InitApplication.facebookHelper. Its former readers (Notification1Activity, UpdateDialog) now show the
 * update that MainActivity passes them, so nothing reads it and it holds nothing.
 */
public class FacebookHelper {
}
