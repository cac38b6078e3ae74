package pellevan.saykit.core;

public interface ItemDetails {
}
