/*
 * Part of the stand-in member service: the member's fitness assessment (graph groups, graphs with
 * their points, images) and the videos of the three video tiles.
 */
package com.melrevan.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.element;
import static com.melrevan.standin.MemberService.fields;

class AssessmentBook {

    AssessmentBook(MemberService service) {
        service.method("GetMemberAssesmentGraphDropDownList", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> group : service.rows("assessGroup", "UserId", request.get("uid"))) {
                rows.add(fields("Text", group.get("Text"), "Value", group.get("Value")));
            }
            return diffgram("tblGraphGroup", rows);
        });
        // Not a data set: one GraphMain per graph of the group, each with its MainText and its
        // DetailGraph points.
        service.method("GetMemberAssesmentGraphList", request -> {
            String group = request.get("groupID");
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> graph : service.rows("assessGraph", "UserId", request.get("uid"), "GroupId", group)) {
                String head = element("GraphMain", fields("MainText", graph.get("MainText")));
                xml.append(head, 0, head.length() - "</GraphMain>".length()).append("<DetailGraph>");
                for (Map<String, String> point : service.rows("assessPoint", "GraphId", graph.get("GraphId"))) {
                    xml.append(element("DetailGraph", fields("XValue", point.get("XValue"), "YValue", point.get("YValue"))));
                }
                xml.append("</DetailGraph></GraphMain>");
            }
            return xml.toString();
        });
        service.method("GetMemberAssesmentImageList", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> image : service.rows("assessImage", "UserId", request.get("requestedUid"))) {
                rows.add(fields("EsDate", image.get("EsDate"),
                        "Image", request.host + "/images/assessment/" + image.get("Name") + ".png"));
            }
            return diffgram("tblAssessmentImage", rows);
        });
        service.method("GetCategoryListforVideo", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> category : service.table("videoCategory")) {
                rows.add(fields("Text", category.get("Text"), "Value", category.get("Value")));
            }
            return diffgram("tblVideoCategory", rows);
        });
        // Empty or "ALL" matches anything; title and author match a part, category (its Value) and id match whole.
        service.method("GetVideoList", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> video : service.rows("video", "Tile", request.get("VideoTileCategory"))) {
                if (matches(request.get("category"), service.row("videoCategory", "Text", video.get("Category")).get("Value"), false)
                        && matches(request.get("videoId"), video.get("ID"), false)
                        && matches(request.get("title"), video.get("Title"), true)
                        && matches(request.get("author"), video.get("Author"), true)) {
                    rows.add(fields("ID", video.get("ID"), "Title", video.get("Title"), "Author", video.get("Author"),
                            "Category", video.get("Category"), "URL", request.host + "/images/videos/" + video.get("ID") + ".png"));
                }
            }
            return diffgram("tblVideo", rows);
        });
    }

    private static boolean matches(String asked, String value, boolean part) {
        if (asked.isEmpty() || asked.equalsIgnoreCase("ALL")) {
            return true;
        }
        return part ? value.toLowerCase().contains(asked.toLowerCase()) : value.equalsIgnoreCase(asked);
    }
}
