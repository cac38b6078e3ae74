package pellevan.saykit.core;

import pellevan.shared.ok_http.CronetProviders;

public interface CoreDependencies {

    DispatcherProvider getConfig();

    NetworkClient getNetworkClient();

    CronetProviders getCronetProviders();

}
