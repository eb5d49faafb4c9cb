package milalix;

/**
 * An engine component, run by MetaCore after the game logic of each frame.
 */
public abstract class CoreComponent extends Component {

}
