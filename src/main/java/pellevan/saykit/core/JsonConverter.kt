package pellevan.saykit.core

interface JsonConverter

class JsonConverterImpl(val dependencies: AppComponent2) : JsonConverter
