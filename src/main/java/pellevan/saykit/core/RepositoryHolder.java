package pellevan.saykit.core;

public interface RepositoryHolder {
}
