package pellevan.saykit.core;

// The notifications DAO that NotificationUpdateAdapter belongs to; NotificationCenter keeps scheduled notifications in preferences.
public final class NotificationDaoImpl {
}
