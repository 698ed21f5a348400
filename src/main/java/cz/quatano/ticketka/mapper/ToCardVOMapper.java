package cz.quatano.ticketka.mapper;

/**
 * Mapper that transforms the group of card TO to card VO
 */
public class ToCardVOMapper {

    // region constructors

    // default constructor
    public ToCardVOMapper() {
    }

    // endregion
}
