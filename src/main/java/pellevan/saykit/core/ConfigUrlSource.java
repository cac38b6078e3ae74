package pellevan.saykit.core;

import okhttp3.HttpUrl;

public interface ConfigUrlSource {
    HttpUrl buildConfigUrl();
}
