// Part of the stand-in backend (see BackendServer): a feature area of the server. Each area is
// one class that puts its endpoints into the route table; BackendServer.APIS lists the areas.
package backend;

interface Api {
    void register(Routes routes);
}
