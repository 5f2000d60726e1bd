/*
 * Turns a site link into an Intent for the matching screen: a profile, an archive or category
 * listing, or a topic optionally scrolled to a post. parceUrl rejects other hosts, then picks a
 * branch by which keyword the URL contains. Each private method cuts ids out with substring
 * searches and stores them in extras such as "id", "postID", "cat" and "time". A null result means
 * the link wasn't recognized or couldn't be parsed.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;
import android.content.Intent;

import ru.galnozo.yaplakalcom.views.PostActivity;
import ru.galnozo.yaplakalcom.views.ProfileActivity;
import ru.galnozo.yaplakalcom.views.UserPostsActivity;

public class DeepLinkingParcer {

    private static String checkAndFixUrlEnded(String input){

        return null;
}

    private static Intent openArchive(Context context, String input){
        Intent intent = new Intent(context, UserPostsActivity.class);
        intent.putExtra("archive", true);
        // Example ".../archive/x12.html" becomes "archive/x12.html", then "archive/x12", and
        // finally time "x12".
        String withoutStart = input.substring(input.indexOf("archive"));
        String id;
        if(withoutStart.contains(".html"))
                id = withoutStart.substring(0,withoutStart.indexOf(".html"));
        else
            id = withoutStart;
        intent.putExtra("time", id.replace("archive/",""));
        return intent;
    }

    private static Intent openCategory(Context context, String input){
        Intent intent = new Intent(context, UserPostsActivity.class);
        intent.putExtra("category", true);
        if(input.contains("showforum")){
            String withoutStart = input.substring(input.indexOf("showforum"));
            // The id runs from the first "=" following showforum to the next "&".
            String id = withoutStart.substring(withoutStart.indexOf("=")+1).split("&")[0];
            intent.putExtra("cat", id);
            return intent;
        }else if(input.contains("f=")){
            // Skips past "f=": "f=12&st=20" gives "12"; if the rest is three characters or fewer,
            // it is kept whole, "&" included.
            String withoutStart = input.substring(input.indexOf("f=") +2);
            String id;
            if(withoutStart.length()>3 && withoutStart.indexOf("&") != -1)
                id = withoutStart.substring(0, withoutStart.indexOf("&"));
             else
                id  = withoutStart;
            intent.putExtra("cat", id);
            return intent;
        }else if(input.contains("forum")){
            // Every "forum" is removed, then the id ends at the first "/": "forum12/" gives "12".
            // Ids longer than three characters make the method return null.
            String withoutStart = input.substring(input.indexOf("forum")).replace("forum", "");
            String id = "";
            int indexOfDivider = withoutStart.indexOf("/");
            if(indexOfDivider > 3)
                return null;
            if(indexOfDivider == -1 && withoutStart.length()>3)
                return null;
            if(indexOfDivider != -1)
                id = withoutStart.substring(0, indexOfDivider);
            else id = withoutStart;
            intent.putExtra("cat", id);

            return intent;
        }
        return null;
    }

    private static Intent openPost(Context context, String input){
        Intent intent = new Intent(context, PostActivity.class);

        // Branch order matters: "showtopic" and "topics" both contain "topic", so they must be
        // tested before the plain "topic" branch.
        if(input.contains("showtopic")){
            String withoutStart = input.substring(input.indexOf("showtopic"));
            String id = withoutStart.substring(withoutStart.indexOf("=")+1).split("&")[0];
            intent.putExtra("id", id);
            return  intent;
        }else if(input.contains("topics"))
        {// .../topics<id>.html
            String withoutStart = input.substring(input.indexOf("topics"));
            String id;
            if(withoutStart.contains(".html"))
                id = withoutStart.substring(0,withoutStart.indexOf(".html"));
             else
                id  = withoutStart;
            // Example "topics123.html" gives "123"; any slashes left after the prefix are dropped
            // too.
            id = id.replace("topics","");
            if(id.contains("/")){
                id = id.replaceAll("/","");
            }
            intent.putExtra("id", id);
            return intent;
        }else if(input.contains("topic")){
            String withoutStart = input.substring(input.indexOf("topic"));
            String entry = null;
            // The post id is everything after "entry" to the end: "topic45.html#entry900" gives
            // postID "900" and id "45".
            if(withoutStart.contains("entry")){
               entry = withoutStart.substring(withoutStart.indexOf("entry")+5);
                intent.putExtra("postID", entry);
            }
            String id;
            if(withoutStart.contains(".html"))
                id = withoutStart.substring(0,withoutStart.indexOf(".html"));
            else
                id  = withoutStart;
            id = id.replace("topic","");
            intent.putExtra("id", id);
            return intent;

        }else if(input.contains("/t/")){// .../t/<id>.html
            String withoutStart = input.substring(input.indexOf("/t/"));
            // Example "/t/45/p/900.html": entry "/p/900.html" becomes postID "900", and the
            // remaining "/t/45" becomes id "45".
            if(withoutStart.contains("/p/")){
                // .../t/<id>/p/<post>.html
                String entry = withoutStart.substring(withoutStart.indexOf("/p/"));
                withoutStart = withoutStart.substring(0,withoutStart.indexOf("/p/"));
                entry = entry.replace("/p/","");
                if(entry.contains(".html"))
                    entry = entry.substring(0,entry.indexOf(".html"));
                intent.putExtra("postID", entry);
            }
            String id;
            if(withoutStart.contains(".html"))
                id = withoutStart.substring(0,withoutStart.indexOf(".html"));
            else
                id  = withoutStart;
            id = id.replace("/t/","");
            intent.putExtra("id", id);

        }
        return intent;
    }
    private static Intent openPostWithComment(Context context, String input){
        try{// .../findpost/<post>/topic<id>.html
            Intent intent = new Intent(context, PostActivity.class);
            // The +9 skips "findpost/": "findpost/900/topic45.html" gives postID "900" and id
            // "45", read from after "topic" up to the last ".".
            String withoutStart = input.substring(input.indexOf("findpost")+9);
            String entry = withoutStart.substring(0, withoutStart.indexOf("/"));
            intent.putExtra("postID", entry);
            String id = withoutStart.substring(withoutStart.indexOf("topic")+5, withoutStart.lastIndexOf("."));
            intent.putExtra("id", id);

            return intent;

        }catch (StringIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return null;
    }

    private static Intent openUserProfile(Context context, String input){
        Intent intent = new Intent(context, ProfileActivity.class);
        if(input.contains("showuser")){
            String withoutStart = input.substring(input.indexOf("showuser"));
            // Example "showuser=77&x" gives id "77".
            String id = withoutStart.substring(withoutStart.indexOf("=")+1).split("&")[0];
            intent.putExtra("id", id);
            return  intent;
        }else if(input.contains("members")) {
            // .../members/<name>.html
            String withoutStart = input.substring(input.lastIndexOf("/") + 1);
            String id;
            if (withoutStart.contains(".html"))
                id = withoutStart.substring(0, withoutStart.indexOf(".html"));

            else
                id = withoutStart;
            id = id.replace("member", "");
            intent.putExtra("id", id);
            return intent;
        }
        return null;
    }
    /**
     * Returns null for links outside the two site hosts. Checks run in order: profile keywords,
     * then "archive", "findpost", topic forms and category forms, so a URL with several keywords
     * goes to the earliest match. A findpost link, for example, also contains "topic" and must be
     * caught before the topic branch.
     */
    public static Intent parceUrl(Context context, String input){
        if(!(input.contains("yaplakal.com") || input.contains("yap.ru"))){
            return null;
        }
        if(input.contains("members") || input.contains("showuser")){
          return openUserProfile( context,  input);
        }else if(input.contains("archive")){
            return openArchive(context,  input);
        }
        else if(input.contains("findpost")){
            return openPostWithComment(context,  input);
        }
        else if(input.contains("topic") || input.contains("showtopic") ||
                input.contains("topics") || input.contains("/t/")){
            return openPost(context,  input);
        }else if(input.contains("forum") || input.contains("f=") || input.contains("showforum")){
            return openCategory(context,  input);
        }
        return null;
    }
}
