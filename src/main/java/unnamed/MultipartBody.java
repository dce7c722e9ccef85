package unnamed;

/**
 * Type of HttpRequest's multipart field, which no request sets.
 */
final class MultipartBody {
}
