/*
 * Parses an XML programme guide into channels that hold their programmes that have not yet ended.
 * The whole stream is read into one string and cut into programme chunks, and each chunk is parsed
 * by text offsets rather than by an XML parser. The chunk's opening tag line gives the channel,
 * start and stop, the next line gives the title, and later lines give an optional description,
 * date, country and categories. A chunk that throws while parsing is printed and skipped, so the
 * other programmes are still returned.
 */
package br.com.ralvovel.iptv;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public final class EpgParser {

    /**
     * Channels come back in the order their first kept programme appears; an empty stream gives an
     * empty list.
     */
    public static List<Channel> parseEpg(InputStream in) {
        List<Channel> channels = new ArrayList<Channel>();
        String epg = readStream(in);
        // The split key includes two leading spaces, so a chunk starts only at a programme tag
        // indented that way. Element 0 is the text before the first programme, so the loop starts
        // at 1.
        String[] programmes = epg.split("  <programme");
        for (int i = 1; i < programmes.length; i++) {
            try {
                String []lines = programmes[i].split("\n");

                // SE A DATA FINAL ESTIVER NO PASSADO, DESCARTA-SE ESSE PROGRAMA
                String dateStop = lines[0].substring(lines[0].indexOf("stop=\"") + 6, lines[0].indexOf("stop=\"")+6+13);
                // dateStop is the 13 characters after stop=", and its first twelve are read as
                // yyyyMMddHHmm; a non-digit there throws, and that programme is skipped.
                int yearStop = Integer.parseInt(dateStop.substring(0, 4));
                int monthStop = Integer.parseInt(dateStop.substring(4,6));
                int dayStop = Integer.parseInt(dateStop.substring(6,8));
                int hourStop = Integer.parseInt(dateStop.substring(8,10));
                int minStop = Integer.parseInt(dateStop.substring(10,12));

                // Calendar.getInstance uses the device's default time zone, so the digits are
                // taken as local time, and the text after them is not read.
                Calendar calStop = Calendar.getInstance();
                calStop.set(Calendar.YEAR, yearStop);
                calStop.set(Calendar.MONTH, monthStop-1);
                calStop.set(Calendar.DATE, dayStop);
                calStop.set(Calendar.HOUR_OF_DAY, hourStop);
                calStop.set(Calendar.MINUTE, minStop);
                calStop.set(Calendar.SECOND, 0);
                calStop.set(Calendar.MILLISECOND, 0);
                Date dStop = calStop.getTime();
                Date dNow = Calendar.getInstance().getTime();

                // A programme whose stop is now or later is kept; one that stopped before now is
                // dropped.
                if (!dStop.after(dNow) && !dStop.equals(dNow))
                    continue;


                // CHANNEL ID
                String channelId = HtmlEntities.decodeEntities(lines[0].substring(lines[0].indexOf("channel=\"")+"channel=\"".length(), lines[0].indexOf("\">")));



                // The start text is cut up to column 20 of the tag line. Its first twelve
                // characters are then read with the same yyyyMMddHHmm layout as the stop time.
                String dateStart = lines[0].substring(lines[0].indexOf("start=\"") + 7, 20);

                int year = Integer.parseInt(dateStart.substring(0, 4));
                int month = Integer.parseInt(dateStart.substring(4,6));
                int day = Integer.parseInt(dateStart.substring(6,8));
                int hour = Integer.parseInt(dateStart.substring(8,10));
                int min = Integer.parseInt(dateStart.substring(10,12));

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month-1);
                cal.set(Calendar.DATE, day);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Date startProgram = cal.getTime();

                // TITLE
                String title = HtmlEntities.decodeEntities(lines[1].substring(lines[1].indexOf("<title lang=\"pt\">")+17, lines[1].indexOf("</title>")));

                // Takes the first line from the third line on whose desc tag starts after column
                // zero, decodes its entities and removes every "(n)". The description stays empty
                // if no such line exists.
                String description = "";
                for(int k=2; k<lines.length; k++)
                {
                    description = (lines[k].indexOf("<desc lang=\"pt\">")>0?lines[k].substring(lines[k].indexOf("<desc lang=\"pt\">")+16, lines[k].indexOf("</desc>")):"");
                    if(!description.equals("")) {
                        description = HtmlEntities.decodeEntities(description);
                        description = description.replace("(n)", "");
                        break;
                    }
                }

                // The first non-empty date wins, and so does the first non-empty country below;
                // neither is entity-decoded.
                String date = "";
                for(int k=2; k<lines.length; k++)
                {
                    date = (lines[k].indexOf("<date>")>0? lines[k].substring(lines[k].indexOf("<date>")+6, lines[k].indexOf("</date>")) : "");
                    if(!date.equals(""))
                        break;
                }

                String country = "";
                for(int k=2; k<lines.length; k++)
                {
                    country = (lines[k].indexOf("<country>")>0? lines[k].substring(lines[k].indexOf("<country>")+9, lines[k].indexOf("</country>")) : "");
                    if(!country.equals(""))
                        break;
                }

                // Unlike the single-value fields, every category line is collected: two lines
                // holding A and B give "A, B".
                String category = "";
                for(int k=2; k<lines.length; k++)
                {
                    String value = (lines[k].indexOf("<category lang=\"pt\">")>0? lines[k].substring(lines[k].indexOf("<category lang=\"pt\">")+20, lines[k].indexOf("</category>")) : "");
                    if(!value.equals(""))
                        category += (category.equals("") ? "" : ", ") + value;
                }

                // A linear scan over the channels found so far groups each programme by channel
                // id; an id seen for the first time creates a new channel.
                boolean found = false;
                for (Channel channel : channels) {
                    if (channel.id.equals(channelId)) {
                        channel.addProgram(new Program(startProgram, dStop, title, description, country, date, category));
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    Channel channel = new Channel();
                    channel.id = channelId;
                    channel.addProgram(new Program(startProgram, dStop, title, description, country, date, category));
                    channels.add(channel);
                }
            } catch (Exception e) {
                // A missing tag makes indexOf return -1 and substring throw, and a bad date throws
                // too; only that programme is lost.
                e.printStackTrace();
            }
        }

        return channels;
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token. An empty stream has no token, and the method returns "".
     */
    private static String readStream(InputStream is) {
        try {
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            return "";
        }
    }
}
