package cz.quatano.ticketka.mapper;

/**
 * Mapper that transforms the group of card TO to view object
 */
public class ToCardsVOMapper {

    // region declarations

    // card sub mapper
    public final ToCardVOMapper cardVOMapper;

    // endregion

    // region constructors

    // default constructor
    public ToCardsVOMapper() {
        // create sub mappers
        this.cardVOMapper = new ToCardVOMapper();
    }

    // endregion


}
