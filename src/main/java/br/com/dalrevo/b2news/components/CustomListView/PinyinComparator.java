package br.com.dalrevo.b2news.components.CustomListView;

import java.util.Comparator;

/**
 * Orders contacts by section letter with "#" last, then by spelled name.
 */
public class PinyinComparator implements Comparator<ContactModel> {

    @Override
    public int compare(ContactModel o1, ContactModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        if (!other1) {
            int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
            if (byLetter != 0) {
                return byLetter;
            }
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSpelling(o1.getName()).compareToIgnoreCase(parser.getSpelling(o2.getName()));
    }
}
