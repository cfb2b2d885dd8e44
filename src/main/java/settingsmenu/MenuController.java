package settingsmenu;

/**
 * The page that shows settings groups; a group hands it to its buttons.
 */
public interface MenuController {
}
