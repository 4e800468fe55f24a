// Stand-in: Material's carousel debug item (the list CarouselDebugDecoration walks). No members are called.
package app.carousel;

public final class CarouselItem {
}
