package reflect.impl

// Thrown when reflection meets a declaration it does not support.
class ReflectionError(message: String) : Error(message)
