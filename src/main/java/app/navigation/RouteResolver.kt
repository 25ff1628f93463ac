package app.navigation

/**
 * Chooses the route for a navigation request.
 */
interface RouteResolver {
    fun resolve(request: Action): Route
}
